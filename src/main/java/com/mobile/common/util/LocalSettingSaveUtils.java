package com.mobile.common.util;

import android.content.Context;

/**
 * Local settings kept in SharedPreferences "LOCAL_SETTING".
 */
public class LocalSettingSaveUtils {
    public static final String PREFS_NAME = "LOCAL_SETTING";
    /** Channel style of the live-view menu: 0 numbers, 1 names, 2 thumbnails. */
    public static final String KEY_CHANNEL_STYLE = "CHANNEL_STYLE";

    public static int getChannelStyle(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CHANNEL_STYLE, 2);
    }
}
