/*
 * ORMLite entity for a photo record: each annotated field becomes a column, and the database
 * generates imageId on insert. ORMLite uses the public no-argument constructor to rebuild rows.
 * The full constructor leaves imageId at 0 until the row is created. equals and hashCode use
 * imageId alone, so two unsaved records compare equal.
 */
package com.pg.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HidePhotos implements Serializable {
    /**
     * Database-generated key; it stays 0 on a new object until the DAO inserts it.
     */
    @DatabaseField(generatedId = true)
    public int imageId;

    /**
     * Separate stored id, not the primary key, and nullable because it is a Long.
     */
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

    public HidePhotos() {
    }

    public HidePhotos(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir) {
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
    }

    /**
     * Compares only imageId and requires the exact class, so an object of a subclass never equals
     * a HidePhotos.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HidePhotos.class != o.getClass()) return false;

        HidePhotos image = (HidePhotos) o;

        if (imageId != image.imageId) return false;

        return true;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getMoveDate() {
        return moveDate;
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

    public Long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Matches equals, which also looks only at imageId.
     */
    @Override
    public int hashCode() {
        return imageId;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The label reads "HideImage" while listing every stored field.
     */
    @Override
    public String toString() {
        return "HideImage{" +
                "imageId=" + imageId +
                ", id=" + id +
                ", beyondGroupId=" + beyondGroupId +
                ", title='" + title + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", oldPathUrl='" + oldPathUrl + '\'' +
                ", newPathUrl='" + newPathUrl + '\'' +
                ", size=" + size +
                ", moveDate=" + moveDate +
                ", parentDir='" + parentDir + '\'' +
                '}';
    }
}
