/*
 * Keeps captured attachments in an "attachments" directory, which is chosen once per instance from
 * external or internal storage, and deletes files from it. Either constructor throws a
 * RuntimeException rather than leave the directory null, so every other method uses it directly.
 * cleanOldFiles opens each storage in turn with its own store and deletes the files matched by an
 * age filter; a failure on one storage is logged and the other storage is still cleaned.
 */
package com.welretix.tms.droid.tasker.flow;

import android.content.Context;

import app.camera.capture.StorageType;
import app.camera.capture.StorageUtils;
import app.format.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class AttachmentStore {

    /**
     * Set by both constructors and never reassigned; every file method works inside this
     * directory.
     */
    private File directory;

    /**
     * Which storage the directory was actually taken from, as reported by getStorage.
     */
    private StorageType storage;

    /**
     * External storage is preferred. Internal storage is tried only when no external directory
     * comes back, and storage is switched to match.
     */
    public AttachmentStore(Context context) {
        directory = StorageUtils.getExternalDir(context, "attachments");
        storage = StorageType.EXTERNAL;
        if (directory == null) {
            directory = StorageUtils.getInternalDir(context, "attachments");
            storage = StorageType.INTERNAL;
        }
        if (directory == null) {
            String msg = "Unable to create files dir attachments neither in external nor internal storage";
            Logger.error(FlowLogCodes.FILE_STORE_CONSTRUCTOR, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Uses only the requested storage and never falls back to the other. storage is assigned only
     * after the directory check passes.
     */
    public AttachmentStore(Context context, StorageType storageType) {
        switch (storageType) {
            case EXTERNAL: {
                directory = StorageUtils.getExternalDir(context, "attachments");
                break;
            }
            case INTERNAL: {
                directory = StorageUtils.getInternalDir(context, "attachments");
                break;
            }
        }
        if (directory == null) {
            String msg = "Unable to create files dir attachments on ";
            msg += (storageType == StorageType.EXTERNAL) ? "external" : "internal";
            Logger.error(FlowLogCodes.FILE_STORE_CONSTRUCTOR, msg);
            throw new RuntimeException(msg);
        }
        storage = storageType;
    }

    public static void cleanOldFiles(Context context) {
        // The cutoff is 28 days before now: 28*24*60*60 is 2,419,200 seconds, and the long literal
        // keeps the product of 2,419,200,000 ms from overflowing int.
        long millis = new java.util.Date().getTime() - (28 * 24 * 60 * 60 * 1000l);
        FileFilter filter = new StorageUtils.LastModifiedFilter(millis, true);
        // Each storage has its own try, so a missing directory on one, which makes the constructor
        // throw, does not stop the other.
        try {
            new AttachmentStore(context, StorageType.EXTERNAL).cleanup(filter, StorageType.EXTERNAL);
        } catch (Exception e) {
            Logger.warn(FlowLogCodes.CLEANUP_OLD_STUFF, "Error cleaning external storage", e);
        }
        try {
            new AttachmentStore(context, StorageType.INTERNAL).cleanup(filter, StorageType.INTERNAL);
        } catch (Exception e) {
            Logger.warn(FlowLogCodes.CLEANUP_OLD_STUFF, "Error cleaning internal storage", e);
        }
    }

    /**
     * Any failure is logged and rethrown as a RuntimeException that carries the cause.
     */
    public void clearStore() {
        try {
            StorageUtils.deleteContents(directory);
        } catch(Exception io) {
            Logger.error(FlowLogCodes.CLEAN_FILES, "Error cleaning file store");
            throw new RuntimeException("Error cleaning file store", io);
        }
    }

    /**
     * The storageType argument only labels the log lines; the directory is the one this store was
     * built with. Listing before and after the deletion lets the debug log show which files the
     * filter removed.
     */
    public void cleanup(FileFilter filter, StorageType storageType) {
        File[] files = directory.listFiles();
        Logger.debug(FlowLogCodes.CLEANUP_OLD_STUFF, "Total "+files.length+" files found in "+storageType+
            " storage before the cleanup");
        for (File file : files) {
            Logger.debug(FlowLogCodes.CLEANUP_OLD_STUFF,  file.getName()+" modified: "+new Date(file.lastModified()));
        }
        StorageUtils.deleteContentsMatching(directory, filter);
        files = directory.listFiles();
        Logger.debug(FlowLogCodes.CLEANUP_OLD_STUFF, "Total "+files.length+" files found in "+storageType+
            " storage after the cleanup");
        for (File file : files) {
            Logger.debug(FlowLogCodes.CLEANUP_OLD_STUFF,  file.getName()+" modified: "+new Date(file.lastModified()));
        }
    }

    public File getFile(String fileName, String ext) {
        return StorageUtils.getUniqueFile(directory, fileName, ext);
    }

    public StorageType getStorage() {
        return storage;
    }

    public File createFile(String fileName, String ext) {
        return StorageUtils.createTempFile(directory, fileName, ext);
    }
}
