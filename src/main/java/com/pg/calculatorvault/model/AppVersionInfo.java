/*
 * Serializable bean describing a version record: the app type and platform as strings, plus a
 * minimum version, a current version and an id stored as doubles. It has no logic beyond getters,
 * setters and a toString that lists every field.
 */
package com.pg.calculatorvault.model;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {

    private String app_type;
    private String platform;
    /**
     * Versions are plain doubles, so they compare numerically: 2.1 and 2.10 are the same value.
     */
    private double min_version,current_version,id;

    public String getApp_type() {
        return app_type;
    }

    public double getCurrent_version() {
        return current_version;
    }

    public double getId() {
        return id;
    }

    public double getMin_version() {
        return min_version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setCurrent_version(double current_version) {
        this.current_version = current_version;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setMin_version(double min_version) {
        this.min_version = min_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "ClassPojo [min_version = " + min_version + ", app_type = " + app_type + ", current_version = " + current_version + ", id = " + id + ", platform = " + platform + "]";
    }
}
