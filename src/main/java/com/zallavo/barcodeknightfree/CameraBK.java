package com.zallavo.barcodeknightfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirasense.scanditsdk.ScanditSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.ScanditSDK;
import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("HandlerLeak")
public class CameraBK extends Cocos2dxActivity implements ScanditSDKListener 
{
	private native int CameraTakeState(int nStatus);
	private native double BarcodeSend(double dbBarcode);
	
	public static final String sScanditSdkAppKey = "YOUR_SCANDIT_APP_KEY";
	private ScanditSDK mBarcodePicker;
	ImageView image;
    ImageView background;
    ImageView m_imageView;
    FrameLayout m_imageLayout;
    ImageButton m_closeButton;
    FrameLayout m_buttonLayout;
    FrameLayout.LayoutParams params;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d("651651", "CameraBK1");
	
		super.onCreate(savedInstanceState);
		
		initializeAndStartBarcodeScanning();
	}// END onCreate

	@Override
	protected void onPause() 
	{
		// Scanning is stopped before the superclass pauses and restarted on resume, so the camera
		// is not held while the activity is in the background.
		mBarcodePicker.stopScanning();
	
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		mBarcodePicker.startScanning();
		
		super.onResume();
	}

    /**
     * Initializes the Scandit barcode picker, starts scanning and adds the
     * background image and the close button on top of it.
     */
    public void initializeAndStartBarcodeScanning() 
    {
    	Log.d("651651", "initializeAndStartBarcodeScanning");
    	
    	//Note: This is the main method for scanner initialization
		ScanditSDKAutoAdjustingBarcodePicker picker =
        new ScanditSDKAutoAdjustingBarcodePicker(this, sScanditSdkAppKey, 0);
		
		// The picker becomes the base content view, so the layers added later with addContentView
		// stack above the camera preview.
		setContentView(picker);
		mBarcodePicker = picker;  
        
        mBarcodePicker.getOverlayView().addListener(this);
        
        Log.d("651651", "addListener");
        
        // Hide the search bar UI element.
        mBarcodePicker.getOverlayView().showSearchBar(false);
        
        // Disable auto beep that signalizes a decoded barcode.
        mBarcodePicker.getOverlayView().setBeepEnabled(false);
        
        //Do not scan QR codes
        mBarcodePicker.setQrEnabled(false);
        
        mBarcodePicker.startScanning();
        
        Log.d("651651", "startScanning");
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 
		Window window = getWindow();
		Rect currentRect = new Rect();
		Rect visualRect = new Rect();
		//取得可見範圍(不包含status bar)
		window.getDecorView().getWindowVisibleDisplayFrame(currentRect);
		//取得可見範圍(包含status bar)
		window.getDecorView().getGlobalVisibleRect(visualRect);
		 
		Point displaySize = new Point();
		Point screenSize = new Point();
		//(不包含softkey)
		wm.getDefaultDisplay().getSize(displaySize);  
		
		// getRealSize exists only from API 17, so on older devices screenSize stays (0, 0). It is
		// not read afterwards.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
			wm.getDefaultDisplay().getRealSize(screenSize);       	
        
        //創建第一層的子佈局與ImageView，用以顯示背景圖片
        m_imageLayout = new FrameLayout(this);
        // The background layer is sized to the visible frame, excluding the status bar, while the
        // button layer uses the display size, so the two layers can differ in height.
        addContentView(m_imageLayout, new ViewGroup.LayoutParams(currentRect.width(), currentRect.height()));
        Log.d("651651", "dsadsa2");
        
        m_imageView = new ImageView(this);
        m_imageView.setImageResource(R.drawable.shoot_bg);
        m_imageLayout.addView(m_imageView);
        
        //創建第二層的子佈局，用以添加按鈕組件
        m_buttonLayout = new FrameLayout(this);
        this.addContentView(m_buttonLayout, new ViewGroup.LayoutParams(displaySize.x, displaySize.y));
        
        //創建ImageButton，用以顯示關閉攝影機按鈕
        m_closeButton = new ImageButton(this);        
        m_closeButton.setBackgroundResource(R.drawable.button_cameraclose); //设置按钮的背景
        // The button is 120x124 px, placed flush with the bottom-right corner. On a 1080x1920
        // display it sits at (960, 1796). These are raw pixels, not density-scaled.
        m_closeButton.setX(displaySize.x - 120);
        m_closeButton.setY(displaySize.y - 124);
        m_closeButton.setLayoutParams(new ViewGroup.LayoutParams(120, 124));
        
        m_closeButton.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View view)
        	{
	        	mBarcodePicker.stopScanning();        	        	
	        	finish();
	        	// State 3 signals a user-closed camera, the same value onBackPressed sends, unlike
	        	// the 1 sent after a successful scan.
	        	CameraTakeState(3);
	        	Intent i = new Intent(CameraBK.this, BarcodeKnightFree.class);
	    		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT );
	    		startActivity(i);
        	}
        });
        
        m_buttonLayout.addView(m_closeButton);
        
    }// END initializeAndStartBarcodeScanning
    
    /**
     * This method is called after a code is successfully scanned.
     * 
     * @param barcode Decoded barcode
     * @param symbology Human-readable symbology for the given barcode
     */
    @Override
    public void didScanBarcode(String barcode, String symbology) 
    {
    	Log.d("651651", "didScanBarcode");
        
        // Long.parseLong throws NumberFormatException on any non-digit payload, an empty string or
        // a value above Long.MAX_VALUE; such a code is ignored and scanning goes on, so only purely
        // numeric codes reach the game layer. Values above 2^53 lose precision in the double.
        double dbBarcode;
        try
        {
        	dbBarcode = Long.parseLong(barcode);
        }
        catch (NumberFormatException e)
        {
        	return;
        }
        
        //Barcode has been scanned, notify the native game layer
        CameraTakeState(1);
                
        //Send the barcode value to the native game layer
        BarcodeSend(dbBarcode);        
        mBarcodePicker.stopScanning(); //stop scanner from running
        
        finish(); //close scanner
        
        Intent intent = new Intent(CameraBK.this, BarcodeKnightFree.class);
        // CLEAR_TOP returns to an existing game activity in the task instead of stacking a new one
        // on top, unlike the close paths, which use FLAG_ACTIVITY_FORWARD_RESULT.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);       
    }// END didScanBarcode

    /**
     * This method is called after the user has entered a barcode and pressed
     * the submit button.
     * 
     * @param entry User entered barcode
     */
    @Override
    public void didManualSearch(String entry) 
    {
    	Log.d("651651", "didManualSearch");
    
    }// END didManualSearch

    /**
     * This method is called after the user has pressed the cancel button.
     */
    @Override
    public void didCancel() 
    {
    	// Cancel only closes the scanner. Unlike back or the close button, it sends no state to
    	// the game and starts no activity.
    	mBarcodePicker.stopScanning();
    	
    	finish(); //close scanner
    	
    	Log.d("651651", "didCancel");
    }// END didCancel


    @Override
	public void onBackPressed() 
	{
		// The back button mirrors the close button: stop scanning, finish, report state 3, and
		// reopen the game activity.
		mBarcodePicker.stopScanning();
		finish();
		CameraTakeState(3);
		Intent intent = new Intent(CameraBK.this, BarcodeKnightFree.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT );
		startActivity(intent);
	}
}
