package com.mobile.device.device.zxing;

/**
 * The QR code scanning screen's name for analytics (ViewMap.view(MfrmZxingQRCode.class)).
 */
public class MfrmZxingQRCode {
}
