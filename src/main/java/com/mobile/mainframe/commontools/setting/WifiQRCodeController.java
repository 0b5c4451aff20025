/*
 * Scans a device QR code, either from the camera view or from a picture in the album, and turns it
 * into the access-point name and password for the next setup step. Each onStart checks location
 * and camera permission, then either starts the scanner in WifiQRCodeView or asks for the
 * permissions through a dialog. Stop and destroy are forwarded to the view. Both scan paths end in
 * handleDecode, which passes the derived SSID and password to WifiResetController.
 */
package com.mobile.mainframe.commontools.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.zxing.Result;
import com.mobile.common.util.StatusBarUtils;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.QRCodeScanUtils;
import com.mobile.device.device.zxing.MfrmZxingQRCode;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.mobile.mainframe.commontools.util.MD5Utils;
import com.umeng.analytics.MobclickAgent;
import com.urmet.neius.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiQRCodeController extends AppCompatActivity implements WifiSettingDeleget.WifiQRDeleget {
    private WifiQRCodeView mQrViewWifi;
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult so the permission
     * answer can be recognised.
     */
    private static final int GET_WIFI_PERMISSION = 0x000A;
    private int WIFI_QRCODE_LENGTH = 35; // 设备二维码：前17位为 ap_ssid，末3位为结尾数字

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.with(this).init();
        setContentView(R.layout.activity_wifi_qr_code_controller);
        initView();
    }

    private void initView() {
        mQrViewWifi = (WifiQRCodeView) this.findViewById(R.id.wifi_qr_view);
        mQrViewWifi.setDeleget(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        applicationAuthority();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQrViewWifi.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQrViewWifi.onDestroy();
    }

    //申请定位和相机权限
    private void applicationAuthority() {
        // All three permissions must be granted before scanning starts. Because this runs on every
        // onStart, a refused request brings the dialog back each time the screen returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            mQrViewWifi.onStart();
        } else {
            CommomDialog dialog = new CommomDialog(WifiQRCodeController.this, R.style.dialog);
            dialog.show();
            dialog.setTitle(getResources().getString(R.string.new_smart_select_wifi_permission_info));
            dialog.isShowTitleInfo(false);
            dialog.setTitleSize(18);
            dialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // The dialog button triggers the system request, and the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                            WifiQRCodeController.this,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.CAMERA
                            },
                            GET_WIFI_PERMISSION);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == GET_WIFI_PERMISSION) {
            // Results are read by position, in the order requested: coarse location, fine
            // location, camera. Any denial leaves the scanner unstarted, with no message.
            if (grantResults != null && grantResults.length >= 3) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    mQrViewWifi.onStart();
                }
            }
        }
    }

    /**
     * Request code for the album picker that onClickAlbum launches and onActivityResult checks.
     */
    private static final int REQUEST_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result checks, so the scan frame comes back even when the picker was
        // cancelled.
        mQrViewWifi.startSpotAndShowRect(); //显示扫描框

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Get image path from uri
                String[] proj = {MediaStore.Images.Media.DATA};
                // Reads the file path from the MediaStore DATA column. QRCodeScanUtils.getPath is
                // used instead when there is no cursor or the column value is null; with a cursor
                // but no row, the path stays null.
                Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                String imagePath = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            imagePath = cursor.getString(column_index);
                            if (imagePath == null) {
                                imagePath = QRCodeScanUtils.getPath(getApplicationContext(), data.getData());
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                } else {
                    imagePath = QRCodeScanUtils.getPath(getApplicationContext(), data.getData());
                }

                Result result = mQrViewWifi.scanningImage(imagePath);
                if (result == null) {
                    T.showShort(this, getResources().getString(R.string.device_device_qrcode_image_format_error));
                } else {
                    Uri uri = Uri.parse(result.toString());
                    // If the decoded text parses as a URI with a query, only its qrcode parameter
                    // is used; any other text is used whole. A query without that parameter gives
                    // null, which recode turns into an empty string that handleDecode rejects by
                    // length.
                    String queryResult = uri.getQuery() == null ? result.toString() : uri.getQueryParameter("qrcode");
                    handleDecode(recode(queryResult));
                }

            }
        }
    }

    /**
     * Null or empty input gives an empty string. Text that fits ISO-8859-1 has its bytes read
     * again as GB2312, and plain ASCII passes through unchanged because both charsets share it.
     * Any other text is returned as it is.
     */
    private String recode(String str) {
        if (TextUtils.isEmpty(str))
            return "";

        String formart = "";

        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
            } else {
                formart = str;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return formart;
    }

    //二维码扫码结束
    public void handleDecode(String strQRCode) {
        // Codes of any other length or ending are ignored, with no message.
        if (strQRCode.length() == WIFI_QRCODE_LENGTH && strQRCode.substring(strQRCode.length() - 3).equals("001")) {
            // The AP name is TAP followed by the first 17 characters, 20 characters in all, and
            // the password is derived from that name reversed. For example, TAP plus
            // ABCDEFGHIJKLMNOPQ gives the SSID TAPABCDEFGHIJKLMNOPQ and the reversed text
            // QPONMLKJIHGFEDCBAPAT.
            String mApSSID = strQRCode.substring(0, 17);
            mApSSID = "TAP" + mApSSID;
            String strAPPwd = "";
            // 字符转数组
            List<Character> characters = new ArrayList<>();
            for (int i = 0; i < mApSSID.length(); i++) {
                characters.add(mApSSID.charAt(i));
            }
            // 逆序
            Collections.reverse(characters);
            // 数组转换为字符串
            for (int i = 0, length = characters.size(); i < length; i++) {
                strAPPwd += characters.get(i);
            }
            // md5
            String mAPPwd = md5(strAPPwd);
            // A digest string shorter than 8 characters drops the scan silently. Otherwise its
            // last 8 characters, upper-cased, become the AP password.
            if (mAPPwd.length() < 8) {
                return;
            }
            // 转大写
            strAPPwd = mAPPwd.substring(mAPPwd.length() - 8).toUpperCase();

            Intent intent = new Intent(this, WifiResetController.class);
            intent.putExtra("strAPPwd", strAPPwd);
            intent.putExtra("strAPSSID", mApSSID);
            // Passes on the caller's from extra, or -1 when it is absent, then finishes so that
            // back from the reset screen does not return to the scanner.
            intent.putExtra("from", getIntent().getIntExtra("from", -1));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickAlbum() {
        // Logs an analytics event, then opens the image picker. The chosen picture comes back to
        // onActivityResult with REQUEST_CODE.
        MobclickAgent.onEvent(this, "android_gallery_btn_click", ViewMap.view(MfrmZxingQRCode.class));
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, REQUEST_CODE);
    }

    @Override
    public void onClickLight() {

    }

    @Override
    public void QRCodeSuccess(final String str) {
        handleDecode(str);
    }

    private String md5(String string) {
        return MD5Utils.stringToMD5(string);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity through onClickBack, and the key event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
