package tracking;

import android.content.Context;
import android.os.Bundle;

import adcore.AdLog;

import util.BundleConverter;

/**
 * The in-house ads' events: logged, then reported through the Tracker, params as JSON text.
 */
public class Analytics {

    public static void logEvent(Context context, String name, Bundle params) {
        var json = BundleConverter.convert(params);
        AdLog.d("Event " + name + " " + json);
        Tracker.getInstance().track(name, json);
    }
}
