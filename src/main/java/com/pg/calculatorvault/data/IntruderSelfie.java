package com.pg.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Row stored via OrmLite for each break-in picture: the picture file, when it was taken and the
 * app (name and package) that was being unlocked. Lists sort on the "time" column.
 */
public class IntruderSelfie implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String filePath;

    @DatabaseField
    private long time;

    @DatabaseField
    private String appName;

    @DatabaseField
    private String appPackageName;

    /**
     * OrmLite needs a no-arg constructor to build rows read from the database.
     */
    public IntruderSelfie() {
    }

    public IntruderSelfie(String filePath, long time, String appName, String appPackageName) {
        this.filePath = filePath;
        this.time = time;
        this.appName = appName;
        this.appPackageName = appPackageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTime() {
        return time;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
