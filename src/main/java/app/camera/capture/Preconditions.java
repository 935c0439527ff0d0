package app.camera.capture;

public class Preconditions {
    
    /**
     * Returns reference so the check can be used inline. A null message becomes the text "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    } 
    
    public static void checkArgument(boolean argumentMatch, Object errorMessage) {
        if (!argumentMatch) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * For int codes read from a message, where a missing value arrives as 0: only positive codes
     * pass.
     */
    public static void checkValid(int value, Object errorMessage) {
        checkArgument(value > 0, errorMessage);
    }

}
