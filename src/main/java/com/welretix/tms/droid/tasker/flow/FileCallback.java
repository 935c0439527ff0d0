/*
 * Callback that receives a File once it is ready for use.
 */
package com.welretix.tms.droid.tasker.flow;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
