/*
 * Inflates the choose-device-status panel, binds its back, add and next areas, and forwards a tap
 * on each to a WifiChoseDeleget that the host supplies through setDeleget. The panel holds no data
 * of its own: initData ignores its arguments, and clicks are dropped while no delegate is set.
 */
package com.mobile.mainframe.commontools.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.urmet.neius.R;

class ChoseDeviceStatusView extends BaseView implements View.OnClickListener {
    private RelativeLayout mWifiBackRl;
    private TextView mTitleTxtWifi, mConnectNameWifi, mSettingBottomTxtWifi;
    private LinearLayout mWifiSettingNextLin,mWifiSettingAddLin;
    /**
     * Receiver of the three click callbacks. It is null until setDeleget is called and can be
     * replaced at any time.
     */
    private WifiSettingDeleget.WifiChoseDeleget deleget;

    public void setDeleget(WifiSettingDeleget.WifiChoseDeleget d) {
        this.deleget = d;
    }

    public ChoseDeviceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        mWifiBackRl = (RelativeLayout) findViewById(R.id.rl_wifi_back);
        mTitleTxtWifi = (TextView) findViewById(R.id.wifi_title_txt);
        mConnectNameWifi = (TextView) findViewById(R.id.wifi_connect_name);
        mSettingBottomTxtWifi = (TextView) findViewById(R.id.wifi_setting_bottom_txt);
        mWifiSettingNextLin = (LinearLayout) findViewById(R.id.lin_wifi_setting_next);
        mWifiSettingAddLin = (LinearLayout) findViewById(R.id.lin_wifi_setting_add);
    }

    @Override
    protected void addListener() {
        // Only these three containers get this view as their listener, so only their ids can reach
        // the switch in onClickListener.
        mWifiBackRl.setOnClickListener(this);
        mWifiSettingAddLin.setOnClickListener(this);
        mWifiSettingNextLin.setOnClickListener(this);
    }


    @Override
    public void initData(Object... data) {
    }

    @Override
    protected void setInflate() {
        // Inflates the layout into this view itself, so the ids looked up in initViews come from
        // this layout.
        view = LayoutInflater.from(context).inflate(com.urmet.neius.R.layout.wifi_setting_chose_device_status_view, this);
    }

    @Override
    protected void onClickListener(View v) {
        // Taps made before setDeleget are lost here instead of reaching a null delegate.
        if (null == deleget) return;
        switch (v.getId()){
            case R.id.rl_wifi_back:
                deleget.onClickBack();
                break;
            case R.id.lin_wifi_setting_add:
                deleget.onClickAdd();
                break;
            case R.id.lin_wifi_setting_next:
                deleget.onClickNext();
                break;
            default:
                break;
        }
    }
}
