/*
 * Shows a title and a help picture that depends on the locale, and sends its back tap to a
 * ViewBase delegate. initViews calls initData right after the lookups, so the host only needs to
 * inflate the view and set the delegate.
 */
package com.mobile.mainframe.commontools.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.mobile.mainframe.main.AreaUtils;
import com.urmet.neius.R;

class WifiHelpView extends BaseView implements View.OnClickListener {
    private RelativeLayout mWifiBackRl;
    private TextView mTitleTxtWifi;
    private ImageView imgView;
    private WifiSettingDeleget.ViewBase deleget;

    public void setDeleget(WifiSettingDeleget.ViewBase d) {
        this.deleget = d;
    }

    public WifiHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        mWifiBackRl = (RelativeLayout) findViewById(R.id.rl_wifi_back);
        mTitleTxtWifi = (TextView) findViewById(R.id.wifi_title_txt);
        imgView = findViewById(R.id.img_5G_hint);
        // Must come after the findViewById calls, because initData writes to mTitleTxtWifi and
        // imgView. Calling it with no arguments is fine, since initData ignores them.
        initData();
    }

    @Override
    protected void addListener() {
        mWifiBackRl.setOnClickListener(this);
    }

    @Override
    public void initData(Object... objs) {
        mTitleTxtWifi.setText(R.string.wifi_help);
        // The Chinese locale, as reported by AreaUtils, gets wifi_help; every other locale gets
        // wifi_help_en.
        if (AreaUtils.isZhCN()) {
            imgView.setImageResource(R.mipmap.wifi_help);
        } else {
            imgView.setImageResource(R.mipmap.wifi_help_en);
        }
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.wifi_setting_help, this);
    }

    @Override
    public void onClickListener(View v) {
        // Taps before setDeleget are ignored, and only the back area is registered.
        if (null == deleget) return;
        switch (v.getId()) {
            case R.id.rl_wifi_back:
                deleget.onClickBack();
                break;
        }
    }
}
