package com.mobile.common.macro;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.UUID;

/**
 * App-wide values. APP_DEVICE_ID and CHANNEL_IMAGE_PATH depend on the app's context and are
 * filled by init(Context), which InitApplication.onCreate calls.
 */
public class AppMacro {
    /** Message to MainActivity's handler: a device has a new version (obj: DeviceVersion). */
    public static final int MAINACTIVY_MESSAGE_VERSION_YES = 0x1001;

    /** This phone's id: a random id made on first start and kept in SharedPreferences. */
    public static String APP_DEVICE_ID;
    /** Folder of channel thumbnails: <folder>/<hostId>/<hostId>-<channel>-thumbnail.jpg. */
    public static String CHANNEL_IMAGE_PATH;
    /** Folder of the recordings and pictures the app keeps. */
    public static String RECORD_FILE_PATH;

    private static final String PREFS_NAME = "APP";
    private static final String KEY_DEVICE_ID = "APP_DEVICE_ID";

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        APP_DEVICE_ID = id;
        CHANNEL_IMAGE_PATH = new File(context.getFilesDir(), "channel_image").getAbsolutePath();
        RECORD_FILE_PATH = new File(context.getFilesDir(), "record_file").getAbsolutePath();
    }
}
