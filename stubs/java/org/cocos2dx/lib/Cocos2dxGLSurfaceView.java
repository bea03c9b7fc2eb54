/*
 * Stand-in for the Cocos2d-x engine's GL surface: a plain surface that draws nothing. When it is
 * attached to a window the game's native side starts on the game thread, as it would once the
 * real surface is created.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static boolean multipleTouchEnabled;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        multipleTouchEnabled = enabled;
        Log.d("Cocos2dxGLSurfaceView", "multiple touch enabled: " + enabled);
    }

    public static boolean isMultipleTouchEnabled() {
        return multipleTouchEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Cocos2dxActivity) getContext()).runOnGLThread(Cocos2dxGLSurfaceView::nativeInit);
    }

    private static native void nativeInit();
}
