/*
 * Plain holder for an int icon, a name and a version-info string, reachable both as public fields
 * and through getters and setters.
 */
package com.pg.calculatorvault.data;

public class DrawerModel {

    public int icon;
    public String name;
    public String versionInfo;

    public DrawerModel(int icon, String name, String versionInfo) {
        this.icon = icon;
        this.name = name;
        this.versionInfo = versionInfo;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
