package com.mobile.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LanguageUtil {

    /** True when the app's language is written right to left (e.g. Arabic, Persian, Hebrew). */
    public static boolean isNeedTurn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
