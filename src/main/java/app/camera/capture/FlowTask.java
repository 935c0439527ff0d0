package app.camera.capture;

import app.format.Logger;
import app.format.LogSource;

/**
 * Runnable that logs any exception thrown by its work instead of propagating it.
 */
public abstract class FlowTask implements Runnable {

    /**
     * The work to do.
     */
    public abstract void doWork();

    /**
     * Runs {@link #doWork} and logs any exception it throws, using {@link #getErrorCode}
     * or a default source when that returns null.
     */
    @Override
    public void run() {
        // Only Exception is caught. An Error still propagates.
        try {
            doWork();
        } catch (Exception e) {
            LogSource logErrorSource = getErrorCode();
            Logger.error(logErrorSource != null ? logErrorSource : LogTags.runError, e);
        }
    }
    
    public abstract LogSource getErrorCode();
}
