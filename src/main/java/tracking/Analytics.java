package tracking;

import android.content.Context;
import android.os.Bundle;

import adcore.AdLog;

import util.BundleConverter;

/**
 * The in-house ads' events: logged, then reported through the Tracker.
 */
public class Analytics {

    public static void logEvent(Context context, String name, Bundle params) {
        AdLog.d("Event " + name + " " + BundleConverter.convert(params));
        Tracker.getInstance().track(name, params);
    }
}
