/*
 * Gets the phone onto a device's Wi-Fi hotspot, whose SSID and password arrive as intent extras,
 * then swaps the connect view for the status-choice view. Below Android 10 the screen adds and
 * enables the network itself and starts checking at once; from Android 10, Next stays disabled
 * until the user ticks the box, and tapping Next starts the same checks. Checking runs on a
 * Handler created with the activity: checkConnected posts checkRunnable to run itself again until
 * the connected SSID matches or the attempts run out, and onDestroy removes any pending check.
 */
package com.mobile.mainframe.commontools.setting;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mobile.common.base.BaseController;
import com.mobile.device.device.MfrmAddDeviceController;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.urmet.neius.R;

/**
 * Puts the phone on the device's hotspot (WifiConnectDeviceView), then lets the user choose
 * how to go on (ChoseDeviceStatusView).
 */
public class WifiResetController extends BaseController implements WifiSettingDeleget.WifiConnectDeleget {
    private static final int CHECK_INTERVAL = 1000; // ms between two checks of the Wi-Fi connection
    /**
     * Counts the first, immediate check: failure is reported on the 10th check, 9 intervals, about
     * 9 seconds, after startCheck.
     */
    private static final int CHECK_TIMES = 10;
    /**
     * Sent as addFromType to the add-device screen.
     */
    private static final int ADD_FROM_TYPE_DEVICE_ID = 2001;
    private WifiConnectDeviceView mConnectViewWifi;
    private ChoseDeviceStatusView mChoseViewWifi;
    private WifiManager wifiManager;
    private String strAPSSID, strAPPwd;
    private int from;
    private int checkCount;
    private final Handler handler = new Handler();
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkConnected();
        }
    };

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        strAPSSID = intent.getStringExtra("strAPSSID");
        strAPPwd = intent.getStringExtra("strAPPwd");
        // -1 when the intent carries no "from" extra.
        from = intent.getIntExtra("from", -1);
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_reset_controller);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectViewWifi = (WifiConnectDeviceView) findViewById(R.id.wifi_connect_view);
        mConnectViewWifi.setDeleget(this);
        mConnectViewWifi.initData(strAPSSID, strAPPwd);
        mChoseViewWifi = (ChoseDeviceStatusView) findViewById(R.id.wifi_chose_view);
        mChoseViewWifi.setDeleget(choseDeleget);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // below Android 10 the app joins the hotspot itself
            connectAP();
            startCheck();
        } else { // Android 10 and later: Next waits for the tick "I have connected to this Wi-Fi"
            mConnectViewWifi.setNextEnabled(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void connectAP() {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes text SSIDs and passphrases wrapped in double quotes; unquoted
        // values would be read as hex.
        config.SSID = "\"" + strAPSSID + "\"";
        config.preSharedKey = "\"" + strAPPwd + "\"";
        // Whether joining worked is not checked here; the checks in checkConnected decide that.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
    }

    private void startCheck() {
        checkCount = 0;
        // Cancels a pending check, so tapping Next again restarts one chain at count 0 instead of
        // running two in parallel.
        handler.removeCallbacks(checkRunnable);
        checkConnected();
    }

    // on the hotspot: go on to the device status; else check again a few times, then fail
    private void checkConnected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID() returns a UTF-8 SSID wrapped in quotes, so it is compared with the
        // quoted form.
        if (info != null && ("\"" + strAPSSID + "\"").equals(info.getSSID())) {
            // No further check is posted after a match, so the checking ends here.
            mConnectViewWifi.setVisibility(View.GONE);
            mChoseViewWifi.setVisibility(View.VISIBLE);
        } else if (++checkCount < CHECK_TIMES) {
            handler.postDelayed(checkRunnable, CHECK_INTERVAL);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Passes false where onClickNext passed true, before the failure toast is shown.
                mConnectViewWifi.showConnectViewAndroid10(false);
            }
            mConnectViewWifi.showToast(R.string.wifi_connect_ap_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending check, so none runs on this destroyed screen's views.
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    // Android 10 and later: the user has joined the hotspot in the system settings
    @Override
    public void onClickNext() {
        mConnectViewWifi.showConnectViewAndroid10(true);
        startCheck();
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // Next follows the tick box: it is enabled only while the box is ticked.
        mConnectViewWifi.setNextEnabled(isChecked);
    }

    /**
     * Add opens the add-device screen and keeps this one on the back stack; Back and Next both
     * close this screen.
     */
    private final WifiSettingDeleget.WifiChoseDeleget choseDeleget = new WifiSettingDeleget.WifiChoseDeleget() {
        @Override
        public void onClickAdd() {
            Intent intent = new Intent(WifiResetController.this, MfrmAddDeviceController.class);
            intent.putExtra("addFromType", ADD_FROM_TYPE_DEVICE_ID);
            startActivity(intent);
        }

        @Override
        public void onClickBack() {
            finish();
        }

        @Override
        public void onClickNext() {
            finish();
        }
    };

    @Override
    public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4) {
    }
}
