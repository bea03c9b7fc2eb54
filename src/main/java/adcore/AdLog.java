/*
 * Writes debug messages for the in-house ads under one fixed log tag.
 */
package adcore;

import android.util.Log;

public class AdLog {
    private static final String TAG = "WelsaLinAds";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
