package com.welretix.tms.droid.tasker.gis.layers;

/**
 * A satellite index image of one grower as the image service lists it: its id, grower, index type
 * (with the type's tag), the date it was taken and the total size of its files.
 */
public class ImageInfo {

    /**
     * getId and getImageId both return this value.
     */
    public final long id;

    public final long growerId;

    public final String imageType;

    public final String imageTypeTag;

    /**
     * Returned by getImageDate.
     */
    public final long dateTaken;

    /**
     * The size of all the image's files together.
     */
    public final long totalSize;

    public ImageInfo(long id, long growerId, String imageType, String imageTypeTag, long dateTaken, long totalSize) {
        this.id = id;
        this.growerId = growerId;
        this.imageType = imageType;
        this.imageTypeTag = imageTypeTag;
        this.dateTaken = dateTaken;
        this.totalSize = totalSize;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the same value as getId.
     */
    public long getImageId() {
        return id;
    }

    public long getGrowerId() {
        return growerId;
    }

    public String getImageType() {
        return imageType;
    }

    public String getImageTypeTag() {
        return imageTypeTag;
    }

    public long getImageDate() {
        return dateTaken;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        // Shows imageTypeTag under the key "tag".
        return "ImageInfo{id=" + id + ", growerId=" + growerId + ", imageType=" + imageType + ", tag=" + imageTypeTag
                + ", dateTaken=" + dateTaken + ", totalSize=" + totalSize + "}";
    }
}
