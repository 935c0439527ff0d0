/*
 * Gives any value a single ARGB colour through getColor. It also defines two four-step scales,
 * Level and Severity, each constant tied to one colour parsed when its enum class initialises.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import android.graphics.Color;

public interface HasColor {
    int getColor();

    enum Level implements HasColor {
        /**
         * Constants run NONE, LOW, MED, HIGH, so ordinal() rises with the step. Each colour is
         * parsed once, and getColor just returns the stored int.
         */
        NONE(Color.parseColor("#a2a2a2")), LOW(Color.parseColor("#DFE9FF")), MED(Color.parseColor("#9FBDFF")), HIGH(Color.parseColor("#5F92FF"));

        private int color;

        Level(int color) {
            this.color = color;
        }

        @Override
        public int getColor() {
            return color;
        }

    }

    enum Severity implements HasColor {
        NONE(Color.parseColor("#27c99c")), LOW(Color.parseColor("#FFE587")), MED(Color.parseColor("#FF9362")), HIGH(Color.parseColor("#FF506E"));

        private int color;

        Severity(int color) {
            this.color = color;
        }

        @Override
        public int getColor() {
            return color;
        }

    }
}
