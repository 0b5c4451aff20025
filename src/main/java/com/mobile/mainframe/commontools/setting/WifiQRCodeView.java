/*
 * Shows a camera preview behind a scan frame, decodes preview frames with ZXing's QR reader while
 * scanning is on, and passes each decoded text to the delegate; it can also decode a QR code from
 * an image file. The camera is opened in onStart and released in onStop, while the preview surface
 * comes and goes through the SurfaceHolder callbacks. The preview starts only once both a camera
 * and a surface exist, whichever of the two arrives second. The scanning flag decides whether
 * frames are decoded; startSpotAndShowRect sets it, and onStop or a scan that leaves the activity
 * finishing clears it.
 */
package com.mobile.mainframe.commontools.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.L;
import com.mobile.mainframe.commontools.setting.constract.WifiSettingDeleget;
import com.urmet.neius.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Camera preview with the scan frame: decodes the preview frames until a QR code is found.
 */
class WifiQRCodeView extends BaseView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView mPreviewSv;
    private View mFrameView, mBackTxt, mAlbumTxt, mLightTxt;
    private Camera camera;
    /**
     * Read once when the camera opens, and used as the size of every frame passed to
     * onPreviewFrame.
     */
    private Camera.Size previewSize;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onStart whether the preview can
     * start now or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * When false, frames still arrive but are dropped without decoding.
     */
    private boolean scanning;
    private WifiSettingDeleget.WifiQRDeleget deleget;

    public void setDeleget(WifiSettingDeleget.WifiQRDeleget d) {
        this.deleget = d;
    }

    public WifiQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.wifi_qr_code_view, this);
    }

    @Override
    protected void initViews() {
        mPreviewSv = (SurfaceView) findViewById(R.id.wifi_qr_preview);
        mFrameView = findViewById(R.id.wifi_qr_frame);
        mBackTxt = findViewById(R.id.wifi_qr_back);
        mAlbumTxt = findViewById(R.id.wifi_qr_album);
        mLightTxt = findViewById(R.id.wifi_qr_light);
    }

    @Override
    protected void addListener() {
        mPreviewSv.getHolder().addCallback(this);
        mBackTxt.setOnClickListener(this);
        mAlbumTxt.setOnClickListener(this);
        mLightTxt.setOnClickListener(this);
    }

    @Override
    public void initData(Object... data) {
    }

    @Override
    protected void onClickListener(View v) {
        // Clicks do nothing until setDeleget has been called.
        if (null == deleget) return;
        switch (v.getId()) {
            case R.id.wifi_qr_back:
                deleget.onClickBack();
                break;
            case R.id.wifi_qr_album:
                deleget.onClickAlbum();
                break;
            case R.id.wifi_qr_light:
                deleget.onClickLight();
                break;
            default:
                break;
        }
    }

    // open the camera and scan its preview frames
    public void onStart() {
        // A camera that is already open is kept, so a repeated onStart only turns scanning back
        // on.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                L.e("open camera failed: " + e.getMessage());
            }
            // Camera.open() can also return null when there is no back-facing camera; either way
            // the method returns before scanning is turned on.
            if (camera == null) return;
            // Rotates only the displayed preview; the frame bytes given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            // Without a surface yet, surfaceCreated starts the preview once the surface exists.
            if (hasSurface) startPreview();
        }
        startSpotAndShowRect();
    }

    public void onStop() {
        scanning = false;
        mFrameView.setVisibility(View.INVISIBLE);
        if (camera == null) return;
        // The callback is cleared before release, so no further frames reach this view from a
        // released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Null marks the camera as closed, so the next onStart opens a new one.
        camera = null;
    }

    public void onDestroy() {
        onStop();
    }

    // scan again and show the scan frame
    public void startSpotAndShowRect() {
        scanning = true;
        mFrameView.setVisibility(View.VISIBLE);
    }

    private void startPreview() {
        try {
            // If this throws, the failure is only logged; the preview is not retried until the
            // surface or camera is set up again.
            camera.setPreviewDisplay(mPreviewSv.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            L.e("start preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Covers the order where the camera opened before the surface existed.
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera stays open; the next surfaceCreated restarts the preview on the new surface.
        if (camera != null) camera.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        if (!scanning || deleget == null) return;
        // The whole frame is decoded, not only the area under the frame view;
        // PlanarYUVLuminanceSource reads the first width*height bytes as luminance, which is the Y
        // plane of the default NV21 preview format.
        Result result = decode(new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false), null);
        if (result == null) return;
        deleget.QRCodeSuccess(result.getText());
        // a code that starts nothing leaves the screen open, and scanning goes on
        scanning = !((Activity) context).isFinishing();
        // Once the delegate has finished the activity, scanning stops and the frame is hidden;
        // otherwise both stay on.
        mFrameView.setVisibility(scanning ? View.VISIBLE : View.INVISIBLE);
    }

    // the QR code in a picture file, null when it holds none
    public Result scanningImage(String path) {
        // A null or empty path gives null without touching the file system.
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // scale big photos down to about 1024 pixels
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded as a picture gives null.
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One ARGB int per pixel, with a row stride of width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Stills get TRY_HARDER, which is slower but more thorough; camera frames pass no hints.
        return decode(new RGBLuminanceSource(width, height, pixels),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    /**
     * Binarizes the luminance with HybridBinarizer and runs a new QRCodeReader; any
     * ReaderException (no code found, bad checksum or bad format) becomes null, so callers only
     * need to check for null.
     */
    private Result decode(LuminanceSource source, Map<DecodeHintType, ?> hints) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
