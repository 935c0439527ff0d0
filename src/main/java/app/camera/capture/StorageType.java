/*
 * Picks the storage area whose free space StorageUtils.getAvailableSpace reports.
 */
package app.camera.capture;

public enum StorageType {
    EXTERNAL, INTERNAL
}
