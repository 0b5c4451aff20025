/*
 * Hosts the WiFi help panel: it sets its layout, tints the status bar, binds the WifiHelpView and
 * registers itself as that view's delegate, so the panel's back tap finishes the activity. Next
 * and both notify callbacks do nothing here.
 */
package com.mobile.mainframe.commontools.setting;

import android.os.Bundle;

import com.mobile.common.base.BaseController;
import com.mobile.common.util.StatusBarUtil;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.urmet.neius.R;

public class WifiHelpController extends BaseController implements WifiSettingDeleget.ViewBase {
    private WifiHelpView mHelpViewWifi;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_help_controller);
		// The status bar colour is applied only when StatusBarLightMode returns a non-zero value.
		if (StatusBarUtil.StatusBarLightMode(this) != 0) {
            StatusBarUtil.initWindows(this, getResources().getColor(R.color.add_device_bg));
        }
        initView();
    }

    private void initView() {
        mHelpViewWifi = (WifiHelpView) this.findViewById(R.id.wifi_help_view);
        mHelpViewWifi.setDeleget(this);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickNext() {

    }

    @Override
    public void MainNotifyFun(int msg_id, int param1, String param2, int param3, Object param4) {

    }

    @Override
    public void MessageNotify(long nSrcId, String strMsg, int nMsgType, int nErrorID) {

    }
}
