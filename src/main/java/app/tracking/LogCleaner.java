/*
 * Deletes files older than one week from the location log directory, using external storage when
 * available and internal storage otherwise. Any failure is logged rather than thrown.
 */
package app.tracking;

import android.content.Context;

import app.camera.capture.StorageUtils;
import app.format.Logger;
import app.service.base.ObservableLifecycle;

import java.io.File;
import java.io.FileFilter;

public class LogCleaner extends ObservableLifecycle {

  public static File getLogDirectory(Context context) {
    File logDir = StorageUtils.getExternalDir(context, "location");
    // A null external directory means it is unavailable, so the internal one is used instead.
    if (logDir == null) {
      logDir = StorageUtils.getInternalDir(context, "location");
    }
    return logDir;
  }

  public static void deleteOldLogs(Context context) {
    try {
      File logDir = getLogDirectory(context);
      FileFilter filter = new FileFilter() {

        @Override
        public boolean accept(File file) {
          // files last modified more than one week ago
          long expireTime = System.currentTimeMillis() - 604800000L;
          return file.isFile() && file.lastModified() < expireTime;
        }
      };
      // listFiles returns null if the path is not a directory or cannot be read. The length check
      // then throws, and the catch below logs it.
      File[] files = logDir.listFiles(filter);
      if (files.length > 0) {
        Logger.info(LocationLogCodes.cleanOldLogs, "Deleting " + files.length + " old log files");
        for (int i = 0; i < files.length; ++i) {
          // The result of delete is ignored; a file that cannot be deleted stays and is tried
          // again on the next run.
          files[i].delete();
        }
      }
    } catch (Exception e) {
      Logger.error(LocationLogCodes.cleanOldLogs, e.getMessage(), e);
    }
  }
}
