package semver.internal;

import java.util.Arrays;

public class Preconditions {

    private Preconditions() {
        // no-op
    }

    public static void checkParameterNotNull(Object object, String paramName) {
        if (object == null) {
            throwParameterNull(paramName);
        }
    }

    private static String buildNullMessage(String paramName) {
        // Index 4 skips getStackTrace, this method, throwParameterNull and checkParameterNotNull,
        // reaching the method that called checkParameterNotNull.
        StackTraceElement callSite = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + callSite.getClassName() + "." + callSite.getMethodName() +
            ", parameter " + paramName;
    }

    // Removes all the frames up to and including the last frame belonging to this class from the stack trace
    private static <T extends Throwable> T hideFrames(T throwable) {
        return filterStackTrace(throwable, Preconditions.class.getName());
    }
    
    // Removes all the frames up to and including the last frame belonging to `hideFirst` class
    static <T extends Throwable> T filterStackTrace(T throwable, String hideFirst) {
        StackTraceElement[] oldStack = throwable.getStackTrace();
        int length = oldStack.length;

        // Stays -1 when no frame matches, so the copy then keeps the whole stack.
        int lastHidden = -1;
        for (int i = 0; i < length; i++) {
            if (hideFirst.equals(oldStack[i].getClassName())) {
                lastHidden = i;
            }
        }

        StackTraceElement[] newStack = Arrays.copyOfRange(oldStack, lastHidden + 1, length);
        throwable.setStackTrace(newStack);
        return throwable;
    }

    private static void throwParameterNull(String paramName) {
        NullPointerException npe = new NullPointerException(buildNullMessage(paramName));
        // The thrown exception then starts at the caller's frame, not inside this class.
        hideFrames(npe);

        throw npe;
    }

}
