// Stand-in for the scanner SDK's picker interface (the camera device is not rebuilt).
package com.mirasense.scanditsdk.interfaces;

import com.mirasense.scanditsdk.ScanditSDKOverlay;

public interface ScanditSDK {
    ScanditSDKOverlay getOverlayView();

    void setQrEnabled(boolean enabled);

    void startScanning();

    void stopScanning();
}
