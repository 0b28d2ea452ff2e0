/*
 * Tests the scanner activity CameraBK under Robolectric. Before each test a fresh activity is
 * built and set up, its barcode picker is taken from the content view, and the ShadowCameraBK
 * recording its native calls is extracted. Tests drive the first listener on the picker's overlay
 * directly, or use the close button, the back key or lifecycle calls, and then check the scanning
 * flag, the finishing state, the recorded native calls and the game intent that was started.
 */
package com.zallavo.barcodeknightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;

import com.mirasense.scanditsdk.ScanditSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;

import nativelayer.ShadowCameraBK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CameraBKTest {
    private ActivityController<CameraBK> controller;
    private CameraBK activity;
    private ViewGroup content;
    private ScanditSDKAutoAdjustingBarcodePicker picker;
    private ShadowCameraBK nativeLayer;

    @Before
    public void openScanner() {
        controller = Robolectric.buildActivity(CameraBK.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraBK.class)).setup();
        activity = controller.get();
        content = activity.findViewById(android.R.id.content);
        // The cast depends on the picker being child 0. The background image and the close button
        // come after it.
        picker = (ScanditSDKAutoAdjustingBarcodePicker) content.getChildAt(0);
        // The shadow keeps the last value passed to CameraTakeState and BarcodeSend. Both stay
        // null until called, so a null shows that no native call was made.
        nativeLayer = Shadow.extract(activity);
    }

    private ScanditSDKListener listener() {
        // Index 0 is the activity itself, as the first test asserts.
        return picker.getOverlayView().getListeners().get(0);
    }

    /**
     * Expects scanning stopped, the activity finishing and the game started.
     * getNextStartedActivity returns null if nothing was started, which fails here with a
     * NullPointerException rather than an assertion.
     */
    private void assertBackToGame(int flag) {
        assertFalse(picker.isScanning());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeKnightFree.class.getName(), next.getComponent().getClassName());
        // Masking checks only the given bit, so other flags on the intent don't break the check.
        assertEquals(flag, next.getFlags() & flag);
    }

    @Test
    public void opensTheScannerUnderItsLayers() {
        assertFalse(picker.isQrEnabled());
        assertFalse(picker.getOverlayView().isSearchBarShown());
        assertFalse(picker.getOverlayView().isBeepEnabled());
        assertTrue(picker.isScanning());
        assertSame(activity, listener());
        // Three children stacked in order: picker, background image layer, close button layer.
        assertEquals(3, content.getChildCount());
        assertSame(content.getChildAt(1), activity.m_imageView.getParent());
        assertEquals(R.drawable.shoot_bg, shadowOf(activity.m_imageView.getDrawable()).getCreatedFromResId());
        assertSame(content.getChildAt(2), activity.m_closeButton.getParent());
        assertEquals(R.drawable.button_cameraclose,
                shadowOf(activity.m_closeButton.getBackground()).getCreatedFromResId());
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        // The button must sit in the bottom-right corner. On a 480 by 800 display that means x 360
        // and y 676.
        assertEquals(display.x - 120, activity.m_closeButton.getX(), 0);
        assertEquals(display.y - 124, activity.m_closeButton.getY(), 0);
        assertEquals(120, activity.m_closeButton.getLayoutParams().width);
        assertEquals(124, activity.m_closeButton.getLayoutParams().height);
    }

    @Test
    public void scanSendsTheBarcodeAndReturnsToTheGame() {
        listener().didScanBarcode("4006381333931", "EAN13");
        assertEquals(Integer.valueOf(1), nativeLayer.getState());
        // The 13-digit string arrives as a double. Every integer below 2^53 is exact in a double,
        // so a delta of 0 holds.
        assertEquals(4006381333931d, nativeLayer.getBarcode(), 0);
        // A successful scan reports state 1 and clears the back stack to the game.
        assertBackToGame(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void closeButtonAndBackReportStateThree() {
        activity.m_closeButton.performClick();
        assertEquals(Integer.valueOf(3), nativeLayer.getState());
        // Closing reports state 3 and uses FORWARD_RESULT instead of CLEAR_TOP.
        assertBackToGame(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // openScanner replaces every field, so the back-key half checks a new activity, not the
        // one already finishing.
        openScanner();
        activity.onBackPressed();
        assertEquals(Integer.valueOf(3), nativeLayer.getState());
        assertBackToGame(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    }

    @Test
    public void cancelOnlyClosesTheScanner() {
        listener().didCancel();
        assertFalse(picker.isScanning());
        assertTrue(activity.isFinishing());
        // Cancelling finishes without any native call and without starting the game.
        assertNull(nativeLayer.getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pauseStopsScanningAndResumeRestartsIt() {
        controller.pause();
        assertFalse(picker.isScanning());
        controller.resume();
        assertTrue(picker.isScanning());
    }

    @Test
    public void codeWithLettersIsIgnoredAndScanningGoesOn() {
        listener().didScanBarcode("ABC123", "CODE128");
        // A code containing letters sends nothing, and the scanner keeps running.
        assertNull(nativeLayer.getState());
        assertNull(nativeLayer.getBarcode());
        assertTrue(picker.isScanning());
        assertFalse(activity.isFinishing());
    }
}
