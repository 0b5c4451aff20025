/*
 * Serializable holder of the directory server address, port, username and password.
 * AppUtils.getActiveModeParam fills it from SharedPreferences, so an unsaved setting shows as
 * empty strings and port 0.
 */
package com.mobile.common.vo;

import java.io.Serializable;

/**
 * The directory server that devices in active mode register with.
 */
public class DirectoryServerCfg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String directoryServerIp;
    /**
     * A plain int with no range check; 0 is what gets read when no port was saved.
     */
    private int directoryServerPort;
    private String directoryServerUsername;
    /**
     * Held as plain text in this object and carried along when the object is serialized.
     */
    private String directoryServerPassword;

    public String getDirectoryServerIp() {
        return directoryServerIp;
    }

    public void setDirectoryServerIp(String directoryServerIp) {
        this.directoryServerIp = directoryServerIp;
    }

    public int getDirectoryServerPort() {
        return directoryServerPort;
    }

    public void setDirectoryServerPort(int directoryServerPort) {
        this.directoryServerPort = directoryServerPort;
    }

    public String getDirectoryServerUsername() {
        return directoryServerUsername;
    }

    public void setDirectoryServerUsername(String directoryServerUsername) {
        this.directoryServerUsername = directoryServerUsername;
    }

    public String getDirectoryServerPassword() {
        return directoryServerPassword;
    }

    public void setDirectoryServerPassword(String directoryServerPassword) {
        this.directoryServerPassword = directoryServerPassword;
    }
}
