package com.mobile.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small message bubble shown under an input field; it closes itself after a few seconds or
 * on a touch outside it.
 */
public class ShowMessage {
    private static final long SHOW_TIME_MS = 3000;

    private final TextView messageTxt;
    private final PopupWindow popupWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };

    public ShowMessage(Context context) {
        messageTxt = new TextView(context);
        messageTxt.setTextColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 8);
        messageTxt.setPadding(padding, padding / 2, padding, padding / 2);
        messageTxt.setBackgroundColor(0xCC333333);
        popupWindow = new PopupWindow(messageTxt, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the bubble under the anchor; the text is set (or changed) by setMessageText. */
    public void showMessage(View anchor) {
        handler.removeCallbacks(dismissTask);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (anchor.getWindowToken() != null) {
            popupWindow.showAsDropDown(anchor);
            handler.postDelayed(dismissTask, SHOW_TIME_MS);
        }
    }

    public void setMessageText(String text) {
        messageTxt.setText(text);
    }
}
