package com.mobile.mainframe.commontools.setting.constract;

/**
 * Delegates of the Wi-Fi setting views: what their buttons ask of the screen that shows them.
 */
public interface WifiSettingDeleget {

    interface ViewBase {
        void onClickBack();

        void onClickNext();
    }

    interface WifiChoseDeleget extends ViewBase {
        void onClickAdd();
    }

    interface WifiConnectDeleget extends ViewBase {
        void onCheckedChanged(boolean isChecked);
    }

    interface WifiQRDeleget {
        void onClickBack();

        void onClickAlbum();

        void onClickLight();

        void QRCodeSuccess(String str);
    }
}
