/*
 * Builds a new DirectoryServerCfg on each call from the ACTIVE_MODE SharedPreferences file.
 * Nothing here writes those keys.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.common.vo.DirectoryServerCfg;

public class AppUtils {
    /** SharedPreferences holding the active-mode directory server setting. */
    public static final String ACTIVE_MODE_PREFS = "ACTIVE_MODE";
    /**
     * The key names must match the ones the writer used; a mismatch makes every read fall back to
     * its default.
     */
    public static final String KEY_SERVER_IP = "DIRECTORY_SERVER_IP";
    public static final String KEY_SERVER_PORT = "DIRECTORY_SERVER_PORT";
    public static final String KEY_SERVER_USERNAME = "DIRECTORY_SERVER_USERNAME";
    public static final String KEY_SERVER_PASSWORD = "DIRECTORY_SERVER_PASSWORD";

    /** The directory server that active-mode devices register with; empty/0 when unset. */
    public static DirectoryServerCfg getActiveModeParam(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACTIVE_MODE_PREFS,
                Context.MODE_PRIVATE);
        DirectoryServerCfg cfg = new DirectoryServerCfg();
        cfg.setDirectoryServerIp(sp.getString(KEY_SERVER_IP, ""));
        // getInt needs the port stored as an int; a string under this key makes SharedPreferences
        // throw ClassCastException.
        cfg.setDirectoryServerPort(sp.getInt(KEY_SERVER_PORT, 0));
        cfg.setDirectoryServerUsername(sp.getString(KEY_SERVER_USERNAME, ""));
        cfg.setDirectoryServerPassword(sp.getString(KEY_SERVER_PASSWORD, ""));
        return cfg;
    }
}
