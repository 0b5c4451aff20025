/*
 * A WiFi camera-setup panel that shows the network name and password to use, an animated guide and
 * a Next button; taps, the check box state and short in-view messages go through a
 * WifiConnectDeleget. On Android 10 and later the panel starts with the guide and Next showing,
 * and the host switches it to the waiting animation with showConnectViewAndroid10. Older releases
 * start directly in the waiting state with Next hidden.
 */
package com.mobile.mainframe.commontools.setting;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.GifView;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.mobile.mainframe.main.AreaUtils;
import com.urmet.neius.R;

class WifiConnectDeviceView extends BaseView implements View.OnClickListener {
    private RelativeLayout mWifiBackRl;
    private TextView mTitleTxtWifi, mConnectNameWifi, mConnectPwdWifi, mConnectTitle, mSettingBottomTxtWifi, mNextTxtWifi, toastTxt;
    private CheckBox mConnectCheckWifi;
    private LinearLayout mWifiSettingNextLin;
    private GifView mMiddleImgWifi;
    private WifiSettingDeleget.WifiConnectDeleget deleget;

    public void setDeleget(WifiSettingDeleget.WifiConnectDeleget d) {
        this.deleget = d;
    }

    public WifiConnectDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        mWifiBackRl = (RelativeLayout) findViewById(R.id.rl_wifi_back);
        mTitleTxtWifi = (TextView) findViewById(R.id.wifi_title_txt);
        mConnectNameWifi = (TextView) findViewById(R.id.wifi_connect_name);
        mConnectPwdWifi = (TextView) findViewById(R.id.wifi_connect_pwd);
        mConnectTitle = (TextView) findViewById(R.id.wifi_connect_title);
        mConnectCheckWifi = (CheckBox) findViewById(R.id.wifi_connect_check);
        mSettingBottomTxtWifi = (TextView) findViewById(R.id.wifi_setting_bottom_txt);
        mWifiSettingNextLin = (LinearLayout) findViewById(R.id.lin_wifi_setting_next);
        mMiddleImgWifi = (GifView) findViewById(R.id.wifi_middle_img);
        mNextTxtWifi = (TextView) findViewById(R.id.wifi_setting_next_txt);

        toastTxt = (TextView) findViewById(R.id.wifi_connect_toast);
        toastTxt.setText("");
        mTitleTxtWifi.setText(R.string.wifi_cama_seting);
        // On Android 10 and later, AreaUtils.isZhCN chooses between the two step-guide images, the
        // gif keeps the size set in the layout, and Next is visible.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if (AreaUtils.isZhCN()) {
                mMiddleImgWifi.setGifResource(R.mipmap.wifi_step_gf);
            } else {
                mMiddleImgWifi.setGifResource(R.mipmap.wifi_step_gf_en);
            }
            mWifiSettingNextLin.setVisibility(View.VISIBLE);
        }else {
            // Below Android 10 the gif is resized to 250 by 298 dp and centred. Next is made
            // INVISIBLE rather than GONE, so it still keeps its space in the layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 298));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMiddleImgWifi.setLayoutParams(params);
            mMiddleImgWifi.setGifResource(R.mipmap.config_wifi_gf);
            mWifiSettingNextLin.setVisibility(View.INVISIBLE);
            mConnectTitle.setText(R.string.wifi_seting_plase_wait);
        }

    }

    /**
     * true repeats the pre-Android-10 waiting layout. false only swaps the gif back and shows
     * Next, so the 250 by 298 dp size and the waiting title from an earlier true call stay in
     * place.
     */
    public void showConnectViewAndroid10(boolean show){
        if(show){//执行连接操作
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 298));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMiddleImgWifi.setLayoutParams(params);
            mMiddleImgWifi.setGifResource(R.mipmap.config_wifi_gf);
            mWifiSettingNextLin.setVisibility(View.INVISIBLE);
            mConnectTitle.setText(R.string.wifi_seting_plase_wait);
        }else { //显示添加设备
            mMiddleImgWifi.setGifResource(AreaUtils.isZhCN() ? R.mipmap.wifi_step_gf : R.mipmap.wifi_step_gf_en);
            mWifiSettingNextLin.setVisibility(View.VISIBLE);
        }
    }

    // Android 10 and later: Next is usable only while the host enables it; disabled, it is grey
    public void setNextEnabled(boolean enabled) {
        // Clearing clickability keeps taps on the greyed button from reaching onClickListener,
        // unless a later setOnClickListener call makes the view clickable again.
        mWifiSettingNextLin.setClickable(enabled);
        mWifiSettingNextLin.setBackgroundResource(enabled ? R.drawable.login_h : R.drawable.login);
        mNextTxtWifi.setTextColor(getResources().getColor(enabled ? R.color.white : R.color.login_default));
    }

    @Override
    protected void addListener() {
        mWifiBackRl.setOnClickListener(this);
        mWifiSettingNextLin.setOnClickListener(this);
        // Each checked change is forwarded with the new state. Changes made before a delegate is
        // set are not replayed.
        mConnectCheckWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (deleget != null) {
                    deleget.onCheckedChanged(b);
                }
            }
        });
    }

    @Override
    public void initData(Object... data) {
        // Expects data[0] to be the network name and data[1] the password, both Strings. A null
        // array leaves the texts unchanged.
        if (null == data) return;
        String wifiName = (String) data[0];
        String wifiPwd = (String) data[1];

        // An empty or null value keeps the text the layout already shows. The password is shown
        // after the wifi_connect_pwd label.
        if (!TextUtils.isEmpty(wifiName)) mConnectNameWifi.setText(wifiName);
        if (!TextUtils.isEmpty(wifiPwd)) mConnectPwdWifi.setText(getContext().getString(R.string.wifi_connect_pwd) + wifiPwd);

    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(com.urmet.neius.R.layout.wifi_setting_connect_device, this);
    }

    @Override
    public void onClickListener(View v) {
        // Only back and Next are registered in addListener, so any other id falls through to the
        // default case.
        if (null == deleget) return;
        switch (v.getId()) {
            case R.id.rl_wifi_back:
                deleget.onClickBack();
                break;
            case R.id.lin_wifi_setting_next:
                deleget.onClickNext();
                break;
            default:
                break;
        }
    }

    //支持两种格式
    public void showToast(int id) {
        // The message stays for 1000 ms and is then hidden and cleared. Each call posts its own
        // delayed hide on a Handler bound to the calling thread's Looper, and an earlier hide is
        // not cancelled. For example, with two calls 600 ms apart, the second message stays up for
        // only 400 ms.
        toastTxt.setText(id);
        toastTxt.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastTxt.setText("");
                toastTxt.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Same timing as the resource-id overload, for text the caller has already built.
     */
    public void showToast(String str) {
        toastTxt.setText(str);
        toastTxt.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastTxt.setVisibility(View.GONE);
                toastTxt.setText("");
            }
        }, 1000);
    }

}
