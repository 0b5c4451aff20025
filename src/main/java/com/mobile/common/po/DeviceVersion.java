/*
 * Serializable record that pairs a device (id, name and type code) with its firmware versions. The
 * ie, wg and ui parts each carry their own type code and version string. It also holds a
 * forced-update code, a text description and an update flag. There is no logic: callers fill it
 * through the setters and read it back through the getters, and unset strings stay null.
 */
package com.mobile.common.po;

import java.io.Serializable;

/**
 * A device's firmware version record (kernel, ie, wg and ui parts), or the latest one the upgrade
 * server offers for it, with the device it belongs to.
 */
public class DeviceVersion implements Serializable {
    /**
     * Explicit id for Java serialization; a stored or passed copy reads back only into a class
     * with the same id.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceName;
    private int dev_type;
    private String version;
    private int ieType;
    private String ieVersion;
    private int wgType;
    private String wgVersion;
    private int uiType;
    private String uiVersion;
    /**
     * An int code, not a boolean; this class gives its values no meaning, so read it as the sender
     * set it.
     */
    private int isUpdateForce;
    private String updateInfo;
    /**
     * Kept apart from isUpdateForce: a plain boolean the caller sets, false until then.
     */
    private boolean update;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIeType() {
        return ieType;
    }

    public void setIeType(int ieType) {
        this.ieType = ieType;
    }

    public String getIeVersion() {
        return ieVersion;
    }

    public void setIeVersion(String ieVersion) {
        this.ieVersion = ieVersion;
    }

    public int getWgType() {
        return wgType;
    }

    public void setWgType(int wgType) {
        this.wgType = wgType;
    }

    public String getWgVersion() {
        return wgVersion;
    }

    public void setWgVersion(String wgVersion) {
        this.wgVersion = wgVersion;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public int getIsUpdateForce() {
        return isUpdateForce;
    }

    public void setIsUpdateForce(int isUpdateForce) {
        this.isUpdateForce = isUpdateForce;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
