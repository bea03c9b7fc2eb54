/* Stand-in for SafeDK's touch detection (an outside SDK, not rebuilt): logs what it is given. */
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdk, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch '" + sdk + "' " + MotionEvent.actionToString(event.getAction()));
    }
}
