package com.mobile.device.remotesetting.smartcamera;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.urmet.neius.R;

/**
 * A message dialog with a "Tip" heading, the message, and Cancel / OK buttons. Cancel only
 * closes it; OK calls the listener and closes it.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final TextView titleInfoTxt;
    private final TextView contentTxt;
    private final TextView cancelTxt;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_commom);
        titleInfoTxt = (TextView) findViewById(R.id.txt_commom_dialog_title_info);
        contentTxt = (TextView) findViewById(R.id.txt_commom_dialog_content);
        cancelTxt = (TextView) findViewById(R.id.txt_commom_dialog_cancel);
        cancelTxt.setOnClickListener(this);
        findViewById(R.id.txt_commom_dialog_confirm).setOnClickListener(this);
    }

    /** Sets the message shown in the dialog. */
    public void setTitle(String title) {
        contentTxt.setText(title);
    }

    /** Shows or hides the "Tip" heading. */
    public void isShowTitleInfo(boolean show) {
        titleInfoTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Message text size in sp. */
    public void setTitleSize(int size) {
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setNegativeButtonShow(boolean show) {
        cancelTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_commom_dialog_confirm && listener != null) {
            listener.onClick(this);
        }
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog);
    }
}
