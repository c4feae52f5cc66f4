package com.pg.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Hidden video row stored via OrmLite, like HidePhotos. Identity rests only on videoId.
 */
public class HideMovies implements Serializable {
    @DatabaseField(generatedId = true)
    public int videoId;

    @DatabaseField
    private Long id;

    @DatabaseField
    private Integer beyondGroupId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private String mimeType;

    @DatabaseField
    private String oldPathUrl;

    @DatabaseField
    private String newPathUrl;

    @DatabaseField
    private Long size;

    @DatabaseField
    private Long moveDate;

    @DatabaseField
    private String parentDir;

    @DatabaseField
    private Long duration;

    @DatabaseField
    private String resolution;

    @DatabaseField
    private String album;

    public HideMovies() {
    }

    public HideMovies(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir, Long duration, String resolution, String album) {
        this.id = id;
        this.beyondGroupId = beyondGroupId;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.moveDate = moveDate;
        this.parentDir = parentDir;
        this.duration = duration;
        this.resolution = resolution;
        this.album = album;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HideMovies.class != o.getClass()) return false;
        return videoId == ((HideMovies) o).videoId;
    }

    @Override
    public int hashCode() {
        return videoId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getParentDir() {
        return parentDir;
    }

    public String getTitle() {
        return title;
    }
}
