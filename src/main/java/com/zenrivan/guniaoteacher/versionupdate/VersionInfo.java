package com.zenrivan.guniaoteacher.versionupdate;

/**
 * The newest version the server holds: its code, name, download address and description.
 */
public class VersionInfo {
    private int versionCode;
    private String versionName;
    private String url;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
