// Stand-in for the scanner SDK's barcode picker. The camera device is not rebuilt: this view decodes
// nothing; it keeps whether it is scanning and whether QR codes are on.
package com.mirasense.scanditsdk;

import android.content.Context;
import android.view.View;

import com.mirasense.scanditsdk.interfaces.ScanditSDK;

public class ScanditSDKAutoAdjustingBarcodePicker extends View implements ScanditSDK {
    private final ScanditSDKOverlay overlay = new ScanditSDKOverlay();
    private boolean scanning;
    private boolean qrEnabled = true;

    public ScanditSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraFacing) {
        super(context);
    }

    @Override
    public ScanditSDKOverlay getOverlayView() {
        return overlay;
    }

    @Override
    public void setQrEnabled(boolean enabled) {
        qrEnabled = enabled;
    }

    public boolean isQrEnabled() {
        return qrEnabled;
    }

    @Override
    public void startScanning() {
        scanning = true;
    }

    @Override
    public void stopScanning() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }
}
