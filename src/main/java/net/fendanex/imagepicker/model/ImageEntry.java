/*
 * Holds one media store item to be hidden: imageId comes from the _ID column and path from DATA.
 * It is Serializable, so entries can be put into a Bundle.
 */
package net.fendanex.imagepicker.model;

import java.io.Serializable;

/**
 * One picked media store item: its media store id, file path and whether it is a video.
 */
public class ImageEntry implements Serializable {
    public long imageId;
    public String path;
    public boolean isVideo;

    public ImageEntry(long imageId, String path, boolean isVideo) {
        this.imageId = imageId;
        this.path = path;
        this.isVideo = isVideo;
    }
}
