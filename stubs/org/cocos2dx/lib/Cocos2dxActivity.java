// Stand-in for the cocos2d-x engine's activity. The engine is not rebuilt here: this is a plain Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
