/*
 * Holds one device's record as a serializable bean with no logic of its own: every setter stores
 * its argument as given, with no checks or copying, and every getter returns the field. Getters
 * exist only under the prefixed names (getStrAddress, getStrUsername and so on), so a value stored
 * through a short-named setter is read back through the prefixed getter. The live view's host list
 * reads the caption and the online flag, and the add-device screen reads the id, address, port and
 * caption of searched hosts.
 */
package com.mobile.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device (host) the app knows: its identity, how it is reached, its login and its channels.
 * setAddress/setStrAddress, setUsername/setStrUsername, setPassword/setStrPassword,
 * setServerUsername/setStrServerUsername and setServerPassword/setStrServerPassword are pairs
 * naming one field each.
 */
public class Host implements Serializable {
    /**
     * Kept fixed so serialized hosts still read back after compatible field changes; fields added
     * later then come back with their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String strId;
    private String strCaption;
    private String strProductId;
    private String strOwnerId;
    private String strQrcode;
    private String strDevTypeCaption;
    private String strAddress;
    /**
     * Defaults to 0 until set; no range check is made here.
     */
    private int iPort;
    private String strUsername;
    /**
     * Stored as given and, being a non-transient field, written along with the rest of the object
     * when it is serialized.
     */
    private String strPassword;
    private String strServerUsername;
    private String strServerPassword;
    /**
     * The int codes below default to 0 until set; this class does not check them against any set
     * of values.
     */
    private int iConnType;
    private int iSubConnType;
    private int iDevTypeId;
    private int smartIpcType;
    /** 1 online, 0 offline. */
    private int isOnline;
    /**
     * The three flags below default to false until set.
     */
    private boolean updateForce;
    private boolean hasUpdateForce;
    private boolean latestVersion;
    /**
     * Starts as an empty list, so a new Host never returns null from getChannels; setChannels can
     * still replace it with null.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public String getStrProductId() {
        return strProductId;
    }

    public void setStrProductId(String strProductId) {
        this.strProductId = strProductId;
    }

    public String getStrOwnerId() {
        return strOwnerId;
    }

    public void setStrOwnerId(String strOwnerId) {
        this.strOwnerId = strOwnerId;
    }

    public String getStrQrcode() {
        return strQrcode;
    }

    public void setStrQrcode(String strQrcode) {
        this.strQrcode = strQrcode;
    }

    public String getStrDevTypeCaption() {
        return strDevTypeCaption;
    }

    public void setStrDevTypeCaption(String strDevTypeCaption) {
        this.strDevTypeCaption = strDevTypeCaption;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public void setAddress(String address) {
        this.strAddress = address;
    }

    public int getiPort() {
        return iPort;
    }

    public void setiPort(int iPort) {
        this.iPort = iPort;
    }

    public String getStrUsername() {
        return strUsername;
    }

    public void setStrUsername(String strUsername) {
        this.strUsername = strUsername;
    }

    public void setUsername(String username) {
        this.strUsername = username;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public void setPassword(String password) {
        this.strPassword = password;
    }

    public String getStrServerUsername() {
        return strServerUsername;
    }

    public void setStrServerUsername(String strServerUsername) {
        this.strServerUsername = strServerUsername;
    }

    public void setServerUsername(String serverUsername) {
        this.strServerUsername = serverUsername;
    }

    public String getStrServerPassword() {
        return strServerPassword;
    }

    public void setStrServerPassword(String strServerPassword) {
        this.strServerPassword = strServerPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.strServerPassword = serverPassword;
    }

    public int getiConnType() {
        return iConnType;
    }

    public void setiConnType(int iConnType) {
        this.iConnType = iConnType;
    }

    public int getiSubConnType() {
        return iSubConnType;
    }

    public void setiSubConnType(int iSubConnType) {
        this.iSubConnType = iSubConnType;
    }

    public int getiDevTypeId() {
        return iDevTypeId;
    }

    public void setiDevTypeId(int iDevTypeId) {
        this.iDevTypeId = iDevTypeId;
    }

    public int getSmartIpcType() {
        return smartIpcType;
    }

    public void setSmartIpcType(int smartIpcType) {
        this.smartIpcType = smartIpcType;
    }

    /**
     * HostListAdapter shows a host as online only when this is exactly 1; the default 0 and any
     * other value show as offline.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isUpdateForce() {
        return updateForce;
    }

    public void setUpdateForce(boolean updateForce) {
        this.updateForce = updateForce;
    }

    public boolean isHasUpdateForce() {
        return hasUpdateForce;
    }

    public void setHasUpdateForce(boolean hasUpdateForce) {
        this.hasUpdateForce = hasUpdateForce;
    }

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(boolean latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Returns the held list itself, so a caller that adds to or clears it changes this host's
     * channels.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to that list show up
     * here.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
