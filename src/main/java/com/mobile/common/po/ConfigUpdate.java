/*
 * Plain holder of four version strings: the main version plus one each for the ie, wg and ui
 * parts. It has no logic, and each getter returns what its setter last stored, or null if it was
 * never set.
 */
package com.mobile.common.po;

/**
 * The firmware versions sent to a device with the upgrade command (set-config 13).
 */
public class ConfigUpdate {
    /**
     * The four fields are independent: nothing here checks their format or keeps them consistent
     * with each other.
     */
    private String version;
    private String ie_version;
    private String wg_version;
    private String ui_version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIe_version() {
        return ie_version;
    }

    public void setIe_version(String ie_version) {
        this.ie_version = ie_version;
    }

    public String getWg_version() {
        return wg_version;
    }

    public void setWg_version(String wg_version) {
        this.wg_version = wg_version;
    }

    public String getUi_version() {
        return ui_version;
    }

    public void setUi_version(String ui_version) {
        this.ui_version = ui_version;
    }
}
