/*
 * Record describing a georeferenced map image: its id, file size, remote URL, local file path,
 * token, two-value resolution and the LatLngBounds it covers, exposed through getters and a
 * toString.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.records.Record;

public class MapLayerImage extends Record {

    protected long imageId;

    protected long fileSize;

    protected String fileUrl;

    protected String filePath;

    protected String token;

    protected float[] resolution;

    public MapLayerImage(long imageId, long fileSize, String fileUrl, String filePath, String token, LatLngBounds bounds, float[] resolution) {

        // bounds must be non-null: its center becomes the Record location and it is stored as the
        // inherited bounds, while the other Record fields are passed -1 or null.
        super(-1, -1, null, null, null, null, null, null, -1,
                bounds.getCenter(), bounds);

        this.imageId = imageId;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.filePath = filePath;
        this.token = token;
        this.resolution = resolution;
    }

    /**
     * Returns the bounds field inherited from Record, as set by the constructor.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getImageId() {
        return imageId;
    }

    public float[] getResolution() {
        return resolution;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Reads resolution[0] and resolution[1], so it needs a non-null resolution with at least
        // two entries.
        return "MapLayerImageFile{" +
                "imageId=" + imageId +
                ", fileSize=" + fileSize +
                ", fileUrl='" + fileUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", token='" + token + '\'' +
                ", bounds='" + bounds + '\'' +
                ", resolution='" + resolution[0] + ", " + resolution[1] + '\'' +
                '}';
    }

}
