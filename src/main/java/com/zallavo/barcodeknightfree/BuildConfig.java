package com.zallavo.barcodeknightfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
