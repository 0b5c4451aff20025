/*
 * Drives the firmware upgrade screen and forwards its three taps (back, update, success) to the
 * delegate. setInflate attaches the layout, initViews finds the widgets into fields, and
 * addListener registers this view on three of them, so the widgets must be found before listeners
 * are added or addListener meets null fields. A caller fills the version text with
 * showVersionInfo. It then swaps the update button for the progress with
 * showProgressVisiable(true), moves the bar with updateProgress, and ends with showUpdateSuccess,
 * which leaves only the success panel shown.
 */
package com.mobile.device.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.DeviceVersion;
import com.urmet.neius.R;

/**
 * View of the firmware upgrade screen: current and new version, the update text and button, the
 * upgrade progress with its percent, and the success state.
 */
public class MfrmDeviceVersionView extends BaseView {

    public interface MfrmDeviceVersionDelegate {
        void onClickBack();

        void onClickUpdate();

        void onClickSuccess();
    }

    private TextView backText, curVersionText, newVersionText, updateInfoText, percentText;
    private Button updateBtn, successBtn;
    private LinearLayout progressLL, successLL;
    private ProgressBar progressBar;
    /**
     * Public so callers reach this widget directly; none of this class's state methods change it.
     */
    public CircleProgressBarView circleProgressBarView;

    public MfrmDeviceVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this view as the root attaches the layout to it, and the returned root is
        // this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.view_device_version, this);
    }

    @Override
    protected void initViews() {
        backText = (TextView) findViewById(R.id.txt_device_version_back);
        curVersionText = (TextView) findViewById(R.id.txt_device_version_cur);
        newVersionText = (TextView) findViewById(R.id.txt_device_version_new);
        updateInfoText = (TextView) findViewById(R.id.txt_device_version_update_info);
        updateBtn = (Button) findViewById(R.id.btn_device_version_update);
        progressLL = (LinearLayout) findViewById(R.id.ll_device_version_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_device_version_progress);
        percentText = (TextView) findViewById(R.id.txt_device_version_percent);
        successLL = (LinearLayout) findViewById(R.id.ll_device_version_success);
        successBtn = (Button) findViewById(R.id.btn_device_version_success);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.device_version_circleProgressBarView);
    }

    @Override
    protected void addListener() {
        backText.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        successBtn.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // A null delegate, or one not implementing MfrmDeviceVersionDelegate, fails the instanceof
        // test, so every tap does nothing instead of throwing a ClassCastException on the cast.
        if (!(delegate instanceof MfrmDeviceVersionDelegate)) {
            return;
        }
        MfrmDeviceVersionDelegate d = (MfrmDeviceVersionDelegate) delegate;
        switch (v.getId()) {
            case R.id.txt_device_version_back:
                d.onClickBack();
                break;
            case R.id.btn_device_version_update:
                d.onClickUpdate();
                break;
            case R.id.btn_device_version_success:
                d.onClickSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Object... data) {
    }

    /**
     * cur and latest are used without null checks, so both must be given; the update text comes
     * only from latest.
     */
    public void showVersionInfo(DeviceVersion cur, DeviceVersion latest) {
        curVersionText.setText(cur.getVersion());
        newVersionText.setText(latest.getVersion());
        updateInfoText.setText(latest.getUpdateInfo());
    }

    /** true: the progress replaces the update button; false: the update button is offered. */
    public void showProgressVisiable(boolean visible) {
        // Both branches hide the success panel, so calling this after showUpdateSuccess goes back
        // to the button or the progress state.
        progressLL.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
        successLL.setVisibility(View.GONE);
        if (visible) {
            // Opening the progress resets the bar and text to 0%, so a new upgrade does not start
            // from the previous run's value.
            updateProgress(0);
        }
    }

    /**
     * No clamping here: ProgressBar limits the bar to its own range, but the text shows the number
     * as given, e.g. 42 gives "42%" and 150 gives "150%".
     */
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }

    /**
     * Hides the button and the progress together, leaving only the success panel, whose button
     * calls onClickSuccess.
     */
    public void showUpdateSuccess() {
        progressLL.setVisibility(View.GONE);
        updateBtn.setVisibility(View.GONE);
        successLL.setVisibility(View.VISIBLE);
    }
}
