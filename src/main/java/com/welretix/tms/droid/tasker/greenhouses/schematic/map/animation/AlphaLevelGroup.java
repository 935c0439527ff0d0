/*
 * Holds a growing set of AlphaLevels and steps them all toward a given state. Each advance moves
 * every level 35 alpha units, so only the level whose key equals the state fades in and the rest
 * fade out.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation;

public class AlphaLevelGroup {
    private AlphaLevel[] levels;

    /**
     * The array is copied into one that is a single slot longer each time, so the levels keep the
     * order they were added in.
     */
    public void addLevel(AlphaLevel level) {
        if (levels != null) {
            AlphaLevel[] newLevels = new AlphaLevel[levels.length + 1];
            for (int i = 0; i < levels.length; i++) {
                newLevels[i] = levels[i];
            }
            newLevels[newLevels.length - 1] = level;
            levels = newLevels;
        } else {
            levels = new AlphaLevel[1];
            levels[0] = level;
        }
    }

    /**
     * Does nothing before the first addLevel.
     */
    public void advance(int state) {
        if (levels == null) {
            return;
        }

        for (int i = 0; i < levels.length; i++) {
            levels[i].update(35, state);
        }
    }
}
