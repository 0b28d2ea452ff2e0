package com.zallavo.barcodeknightfree;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity, which every way back from the scanner and the promotion starts. The game
 * itself runs in the engine.
 */
public class BarcodeKnightFree extends Cocos2dxActivity {
}
