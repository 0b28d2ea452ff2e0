// Stand-in for the scanner SDK's listener interface (the camera device is not rebuilt).
package com.mirasense.scanditsdk.interfaces;

public interface ScanditSDKListener {
    void didScanBarcode(String barcode, String symbology);

    void didManualSearch(String entry);

    void didCancel();
}
