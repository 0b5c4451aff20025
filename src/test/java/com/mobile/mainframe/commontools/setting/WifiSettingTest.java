/*
 * Robolectric tests for the Wi-Fi setup flow: a QR scanner activity, a reset activity, a help
 * screen and a self-closing activity. Scanner tests grant permissions, feed a QR code through a
 * shadow camera preview frame, an album picture or a direct QRCodeSuccess call, and then check the
 * next started activity. The activity started after a good code must be the reset screen, with the
 * expected SSID and a password derived from that SSID. Reset tests set the phone's current Wi-Fi
 * SSID through the shadow WifiManager and drive the connect and choose panels. The help test
 * switches the default locale and checks which picture resource is shown.
 */
package com.mobile.mainframe.commontools.setting;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.device.device.MfrmAddDeviceController;
import com.mobile.mainframe.main.MainActivityTest;
import com.urmet.neius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSettingTest {
    /**
     * The one code accepted by the scanner: dropping its first character, appending a character or
     * changing E001 to E002 is expected to start nothing.
     */
    private static final String CODE = "ABCDEFGHIJKLMNOPQ0123456789ABCDE001";
    /**
     * Expected hotspot name after scanning CODE: "TAP" followed by the code's first 17 characters.
     */
    private static final String SSID = "TAPABCDEFGHIJKLMNOPQ";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<WifiQRCodeController> startScanner() {
        // With all three permissions granted before setup, the scanner opens its camera without
        // showing a permission dialog.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CAMERA);
        return Robolectric.buildActivity(WifiQRCodeController.class).setup();
    }

    private static BitMatrix qr(String text, int width, int height) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    // a PNG picture of the matrix (white when null)
    private File png(BitMatrix m, String name) throws Exception {
        // The canvas is fixed at 300 by 300, so a matrix must fit inside it. The qr(CODE, 300,
        // 300) used below fits exactly.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; m != null && y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertResetStarted(WifiQRCodeController scanner) throws Exception {
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WifiResetController.class.getName(), next.getComponent().getClassName());
        assertEquals(SSID, next.getStringExtra("strAPSSID"));
        // The password is the MD5 of the reversed SSID, formatted as 32 hex digits. Its last eight
        // digits (from index 24) are then uppercased.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(new StringBuilder(SSID).reverse().toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)).substring(24).toUpperCase(), next.getStringExtra("strAPPwd"));
        // The scanner is expected to close itself after starting the reset screen.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cameraFrameWithDeviceCodeOpensReset() throws Exception {
        ActivityController<WifiQRCodeController> controller = startScanner();
        WifiQRCodeController scanner = controller.get();
        WifiQRCodeView view = scanner.findViewById(R.id.wifi_qr_view);
        // The camera is read from the view's private "camera" field, so renaming that field breaks
        // this test.
        Camera camera = ReflectionHelpers.getField(view, "camera");
        // a code of another device type starts nothing, and scanning goes on to the next frame
        for (String code : new String[]{CODE.replace("E001", "E002"), CODE}) {
            BitMatrix m = qr(code, 640, 480);
            // An NV21 frame holds 640 * 480 luma bytes followed by half as many chroma bytes,
            // 460800 bytes in all. Only the luma plane is filled here.
            byte[] nv21 = new byte[640 * 480 * 3 / 2];
            // Byte i is pixel (i % 640, i / 640). Dark modules become 0 and light ones 255.
            for (int i = 0; i < 640 * 480; i++) nv21[i] = m.get(i % 640, i / 640) ? 0 : (byte) 255;
            shadowOf(camera).invokePreviewCallback(nv21);
        }
        assertResetStarted(scanner);
        // Pausing and stopping the activity must release the camera.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraStartsOnlyWithCameraPermission() {
        // CAMERA is left out, so setup shows a dialog. Confirming it makes the activity request
        // the permissions, and the request is captured for replay.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        WifiQRCodeController scanner = Robolectric.buildActivity(WifiQRCodeController.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        WifiQRCodeView view = scanner.findViewById(R.id.wifi_qr_view);
        // The third answer belongs to CAMERA. The camera exists after a round only when that
        // answer is granted: null after the first round, set after the second.
        int[][] answers = {{GRANTED, GRANTED, PackageManager.PERMISSION_DENIED}, {GRANTED, GRANTED, GRANTED}};
        for (int[] answer : answers) {
            scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
            assertEquals(answer[2] == GRANTED, ReflectionHelpers.getField(view, "camera") != null);
        }
    }

    @Test
    public void albumPictureWithOrWithoutCode() throws Exception {
        WifiQRCodeController scanner = startScanner().get();
        // A null matrix gives a blank white picture that is expected to raise the format-error
        // toast. The code picture then starts the reset screen, and since it shows no toast, the
        // latest toast is still the blank picture's.
        for (BitMatrix m : new BitMatrix[]{null, qr(CODE, 300, 300)}) {
            scanner.findViewById(R.id.wifi_qr_album).performClick();
            Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri picture = Uri.fromFile(png(m, m == null ? "blank.png" : "code.png"));
            shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        }
        assertEquals(scanner.getString(R.string.device_device_qrcode_image_format_error), ShadowToast.getTextOfLatestToast());
        assertResetStarted(scanner);
    }

    @Test
    public void otherCodesStartNothing() {
        WifiQRCodeController scanner = startScanner().get();
        for (String code : new String[]{CODE.substring(1), CODE + "1", CODE.replace("E001", "E002")}) {
            // Calls the decode callback directly, skipping the camera and image decoding.
            scanner.QRCodeSuccess(code);
        }
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    /**
     * Puts the phone on the given SSID, then opens the reset screen with the extras the scanner
     * sends, using a fixed password and "from" set to 1.
     */
    private WifiResetController startReset(String phoneSsid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(phoneSsid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent intent = new Intent(app, WifiResetController.class)
                .putExtra("strAPSSID", SSID).putExtra("strAPPwd", "1A2B3C4D").putExtra("from", 1);
        return Robolectric.buildActivity(WifiResetController.class, intent).setup().get();
    }

    @Test
    public void resetOnHotspotGoesToDeviceStatus() {
        WifiResetController reset = startReset(SSID);
        View connect = reset.findViewById(R.id.wifi_connect_view), chose = reset.findViewById(R.id.wifi_chose_view);
        assertEquals(SSID, ((TextView) connect.findViewById(R.id.wifi_connect_name)).getText().toString());
        // Only the end of the text is checked, so any text before the password does not affect the
        // test.
        assertTrue(((TextView) connect.findViewById(R.id.wifi_connect_pwd)).getText().toString().endsWith("1A2B3C4D"));
        // Android 10 and later: Next waits for the tick, and a cleared tick makes it wait again
        View next = connect.findViewById(R.id.lin_wifi_setting_next), check = connect.findViewById(R.id.wifi_connect_check);
        MainActivityTest.tap(next);
        assertEquals(View.VISIBLE, connect.getVisibility());
        // Ticking and then clearing the box leaves it clear.
        check.performClick();
        check.performClick();
        MainActivityTest.tap(next);
        assertEquals(View.VISIBLE, connect.getVisibility());
        check.performClick();
        MainActivityTest.tap(next);
        assertEquals(View.GONE, connect.getVisibility());
        assertEquals(View.VISIBLE, chose.getVisibility());

        chose.findViewById(R.id.lin_wifi_setting_add).performClick();
        Intent add = shadowOf(reset).getNextStartedActivity();
        assertEquals(MfrmAddDeviceController.class.getName(), add.getComponent().getClassName());
        // The add-device screen is expected to receive addFromType 2001.
        assertEquals(2001, add.getIntExtra("addFromType", 0));
        // Next on the choose panel closes the reset screen.
        chose.findViewById(R.id.lin_wifi_setting_next).performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetOffHotspotShowsToast() {
        // The phone stays on a network other than the device's hotspot, so connecting is expected
        // to fail.
        WifiResetController reset = startReset("HomeWifi");
        View connect = reset.findViewById(R.id.wifi_connect_view), next = connect.findViewById(R.id.lin_wifi_setting_next);
        connect.findViewById(R.id.wifi_connect_check).performClick();
        next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility()); // connecting
        // The loop waits up to 40 * 500 ms, 20 s of looper time, for the connect attempt to give
        // up and show Next again.
        for (int i = 0; i < 40 && next.getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        TextView toast = connect.findViewById(R.id.wifi_connect_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals(reset.getString(R.string.wifi_connect_ap_fail), toast.getText().toString());
        assertEquals(View.GONE, reset.findViewById(R.id.wifi_chose_view).getVisibility());
    }

    @Test
    public void helpPictureByLocaleAndBackCloses() {
        // The US locale expects the English help picture and simplified Chinese expects the other
        // one.
        int[] expected = {R.mipmap.wifi_help_en, R.mipmap.wifi_help};
        Locale[] locales = {Locale.US, Locale.SIMPLIFIED_CHINESE};
        for (int i = 0; i < 2; i++) {
            Locale.setDefault(locales[i]);
            WifiHelpController help = Robolectric.buildActivity(WifiHelpController.class).setup().get();
            ImageView img = help.findViewById(R.id.img_5G_hint);
            assertEquals(expected[i], shadowOf(img.getDrawable()).getCreatedFromResId());
            help.findViewById(R.id.rl_wifi_back).performClick();
            assertTrue(help.isFinishing());
        }
    }

    @Test
    public void hideActivityClosesItself() {
        // The activity is expected to finish during its own setup.
        assertTrue(Robolectric.buildActivity(HideActivity.class).setup().get().isFinishing());
    }
}
