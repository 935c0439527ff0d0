package com.google.android.m4b.maps.util;

/**
 * Argument and state checks of the maps internals; each throws with the given message when its
 * condition fails.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // A null message becomes the text "null" rather than causing an error.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, String messageTemplate, Object... messageArgs) {
        if (!expression) {
            // Uses String.format placeholders such as %s. The message is formatted only when the
            // check fails.
            throw new IllegalArgumentException(String.format(messageTemplate, messageArgs));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkNonZero(float value, Object errorMessage) {
        // This is an exact comparison. -0.0f fails as well, while NaN and tiny non-zero values
        // pass.
        if (value == 0.0f) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkNotNaN(float value, Object errorMessage) {
        // Infinities pass.
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
