/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package com.mobile.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /** Hides the soft keyboard opened for this field. */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token ties the request to the window the field is shown in.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
