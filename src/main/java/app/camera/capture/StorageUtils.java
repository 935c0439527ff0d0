/*
 * File and directory helpers for recursive deletion, temp and unique files, app storage
 * directories, stream-to-file copying and free-space queries. deleteFile, deleteRecursively and
 * deleteContentsMatching call one another, so deleting a directory walks its tree depth-first,
 * emptying each subdirectory before removing it. LastModifiedFilter selects files by modification
 * time and can be passed to deleteContentsMatching.
 */
package app.camera.capture;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.format.Logger;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
    
	
    public static void deleteContents(File dir) {
        deleteContentsMatching(dir, null);
    }

    /**
     * Deletes all contents of {@code dir} that match {@code filter}.
     *
     * @throws IllegalArgumentException if dir does not exist or is not a directory.
     * @throws IOException if an error occurs.
     */
    @SneakyThrows
    public static void deleteContentsMatching(File dir, FileFilter filter) {
      if (!dir.exists()) {
        throw new IllegalArgumentException(dir + " does not exist");
      }
      if (!dir.isDirectory()) {
        throw new IllegalArgumentException(dir + " is not a directory");
      }

      // A null filter lists every entry; listFiles returns null on an I/O error.
      File[] files = (filter == null) ? dir.listFiles() : dir.listFiles(filter);
      if (files == null) {
        // With @SneakyThrows, this checked IOException reaches callers even though the method
        // declares no throws clause.
        throw new IOException("Failed to list contents of " + dir);
      }

      // Deletion continues past failures so as much as possible is removed. Only the last
      // IOException is rethrown, after the loop.
      IOException ioe = null;
      for (int i = 0; i < files.length; i++) {
        try {
          deleteFile(files[i]);
        } catch (IOException e) {
          ioe = e;
        }
      }
      if (ioe != null) {
        throw ioe;
      }
    }

    /**
     * Turns the checked IOException into an unchecked RuntimeException. File.createTempFile
     * inserts a generated part between prefix and suffix, creates the file, and throws
     * IllegalArgumentException for a prefix shorter than three characters.
     */
    public static File createTempFile(File dir, String prefix, String suffix) {
        try {
            return File.createTempFile(prefix, suffix, dir);
        } catch (IOException e) {
            throw new RuntimeException(
                    "Unable to create temp file " + prefix + suffix + " in " + dir);
        }
    }
	
    public static void deleteRecursively(File fileOrDirectory) throws IOException {
		// A missing path is a no-op rather than an error.
		if (!fileOrDirectory.exists()) {
			return;
		}
        
        // The directory must be empty before delete() can remove it. An existing plain file passed
        // here makes deleteContents throw IllegalArgumentException, so only directories should
        // arrive.
        deleteContents(fileOrDirectory);
		if (!fileOrDirectory.delete()) {
			throw new IOException("Unable to delete directory "
				+ fileOrDirectory + ".");
		}
    }
	
    /**
     * Returns dir/prefix+extension without creating it when that name is free. When it is taken, a
     * new temp file that already exists on disk is returned instead, with a generated number
     * between prefix and extension.
     */
    public static File getUniqueFile(File dir, String prefix, String extension) {
        File file = new File(dir, prefix + extension);
        if (file.exists()) {
            file = createTempFile(dir, prefix, extension);
        }
        return file;
    }
    
    public static File getInternalDir(Context context, String pathName){
        // getDir creates the directory in the app's private storage if it doesn't exist yet.
        File dir = context.getDir(pathName, Context.MODE_PRIVATE);
        if (dir == null || !dir.exists()) {
            Logger.error(LogTags.internalFilesDirError,
                    "Can't get access to the internal storage, dir: " + pathName);
            return null;
        }
        return dir;
    }

    public static File getExternalDir(Context context, String pathName) {
        File dir;
        
        String storageState = Environment.getExternalStorageState();
        // Returns null, with a warning, unless external storage is mounted read-write.
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            Logger.warn(LogTags.externalFilesDirError, 
                    "Mounted media is not available, state: " + storageState);
            return null;
        }
        
        dir = context.getExternalFilesDir(pathName);            
        // mkdirs runs only when the directory is missing, and null is returned if it can't be
        // created.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn(LogTags.externalFilesDirError, 
                    "Failed to create folder '" + dir.getAbsolutePath() + "'");
            return null;
        }
        
        return dir; 
    }
    
    /**
     * Copies bytes from the InputStream to the given file. Closes the input and the output.
     *
     * @throws IOException if an I/O error occurs.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        try {
          // If opening the output fails, the outer finally still closes the input.
          OutputStream out = new FileOutputStream(file);
          try {
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream. The
            // output is flushed and closed before the input is closed.
            byte[] buf = new byte[4096];
            int c;
            while ((c = in.read(buf)) != -1) {
              out.write(buf, 0, c);
            }
            out.flush();
          } finally {
            out.close();
          }
        } finally {
          in.close();
        }
      }
    
    public static boolean hasInternalFile(Context context, String fileName) {
        boolean found = false;
        // Linear scan of the app's private file names; the match is exact and case-sensitive.
        for (String file : context.fileList()) {
            if (fileName.equals(file)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static void deleteFile(File file) throws IOException {
		// Directories go through deleteRecursively, which empties them first.
		if (file.isDirectory()) {
			deleteRecursively(file);
		} else {
            // Existence is checked before delete(), so a failure is reported as
            // FileNotFoundException for a missing file and as IOException otherwise.
            boolean existedBefore = file.exists();
			if (!file.delete()){
                if (!existedBefore) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
				throw new IOException("Unable to delete file: " + file);
			}
		}
	}

    /**
     * @return The amount of available data space in the specified storage area, in bytes,
     *         otherwise -1 if storage area cannot be found (for example, external 
     *         storage area may be not mounted).
     */
    public static long getAvailableSpace(StorageType storage) {
        File dir = null;
        
        // External space counts only while media is mounted; otherwise dir stays null and -1 is
        // returned.
        if (storage == StorageType.EXTERNAL) {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                dir = Environment.getExternalStorageDirectory();
            }
        } else {
            // Every other value, null included, measures the data partition.
            dir = Environment.getDataDirectory();
        }
        
        if (dir == null) {
            return -1;
        }
        
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        // The long cast comes before the multiply, so large results don't overflow int: 2,000,000
        // free blocks of 4096 bytes give 8,192,000,000 bytes, above Integer.MAX_VALUE.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
    
    /**
     * Accepts files modified strictly after cutOffTime, or, with failMatches set, all the others.
     * At cutOffTime 1000, a file modified at 1000 is rejected normally and accepted when inverted.
     * cutOffTime uses the same epoch-millisecond units as File.lastModified, which returns 0 for a
     * missing file.
     */
    public static class LastModifiedFilter implements FileFilter {
        
        private final long cutOffTime;
        
        private final boolean failMatches;
        
        public LastModifiedFilter(long cutOffTime, boolean failMatches) {
            this.cutOffTime = cutOffTime;
            this.failMatches = failMatches;
        }
        
        @Override
        public boolean accept(File file) {
            boolean matches = file.lastModified() > this.cutOffTime;
            return this.failMatches ? !matches : matches;
        }

    }
}
