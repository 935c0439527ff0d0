/*
 * Fixed log sources, each pairing a numeric code with a label string, for the Logger calls in this
 * package. Codes are grouped in blocks by area: 1300 sound, 1320s connectivity, 1330s camera,
 * 1340s files, 1350 run and 1360 dialog; the values shown are all distinct. FlowTask.run falls
 * back to runError, NetworkUtils uses the two connectivity sources and StorageUtils the two
 * directory sources.
 */
package app.camera.capture;

import app.format.LogSource;

public class LogTags {
    
    public static final LogSource playSoundError = 
        new LogSource(1300, "AudioNotificationTask.playSound");

    /**
     * checkConnectivity logs its exceptions under this source.
     */
    public static final LogSource connectivityError = 
        new LogSource(1320, "NetworkUtils.getConnectivityError");

    public static final LogSource connectivityCheckError = 
        new LogSource(1321, "NetworkUtils.isNetworkConnectivyAvailable");

    /**
     * The camera block runs from 1330 to 1338 without gaps.
     */
    public static final LogSource previewStartError = 
            new LogSource(1330, "CameraHelper.startPreview");

    public static final LogSource previewStopError =
            new LogSource(1331, "CameraHelper.stopPreview");

    public static final LogSource saveImageError =
            new LogSource(1332, "CameraHelper.saveImage");
        
    public static final LogSource setParametersError =
            new LogSource(1333, "CameraHelper.setCameraParameters");
   
    public static final LogSource orientationChangedError =
            new LogSource(1334, "CameraHelper.onCameraOrientationChanged");

    public static final LogSource surfaceChangedError =
            new LogSource(1335, "CameraHelper.surfaceChanged");

    public static final LogSource pictureTakenError =
            new LogSource(1336, "CameraHelper.ICC.onPictureTaken");
        
    public static final LogSource surfaceCreatedError =
            new LogSource(1337, "CameraHelper.SH.surfaceCreated");
        
    public static final LogSource captureError =
            new LogSource(1338, "CameraHelper.capture");
        
    /**
     * getExternalDir logs under 1340 as warnings, and getInternalDir logs under 1341 as errors.
     */
    public static final LogSource externalFilesDirError =
            new LogSource(1340, "FileUtils.getExternalFilesDir");
         
    public static final LogSource internalFilesDirError =
            new LogSource(1341, "FileUtils.getInternalFilesDir");
           
    public static final LogSource runError = 
            new LogSource(1350, "SafeRunnable.run");
    
    public static final LogSource alertDialogCreateError = 
            new LogSource(1360, "AlertDialogFragment.onCreate");
}
