/*
 * Static helpers for the in-house ads. reportClick takes the current activity from WelsaLinAds and
 * passes the ad's package and campaign to openLanding. openLanding tries the market link, then the
 * web store page. It then reports an Ad_inhouse_click event through the tracking Analytics, with
 * the target, the format and any campaign. The other helpers cover random picks, quiet file
 * reading and closing, directory creation and dp-to-pixel conversion.
 */
package com.welsalin.ads.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import adcore.AdFormat;
import adcore.AdInfo;
import adcore.AdLog;

import tracking.Analytics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

public class AdUtils {
    /**
     * One shared generator for every pick.
     */
    private static final Random random = new Random();

    /**
     * One element at random; null for an empty list.
     */
    public static <T> T randomPick(List<T> list) {
        // Checked first because nextInt(0) throws; for a list of three, nextInt(3) picks an index
        // from 0 to 2.
        if (list.isEmpty()) {
            return null;
        }
        return list.get(random.nextInt(list.size()));
    }

    /**
     * The file's text, or null where it can't be read.
     */
    public static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AdLog.d("failed to read " + file + ": " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * A null argument is ignored, and an error from close is swallowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing to do: the stream is done with either way.
        }
    }

    public static void ensureDir(File dir) {
        // mkdirs runs only when the directory is missing, and a failure is only logged, so the
        // caller goes on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AdLog.d("failed to create " + dir);
        }
    }

    public static float dp(Context context, float value) {
        // Scales by the screen density; for example, 8 dp at density 2.0 gives 16 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Opens the advertised app's store page, the web one where no app takes the market link, and
     * reports the click.
     */
    public static void openLanding(Activity activity, AdFormat format, String packageName,
            String campaign) {
        try {
            // If neither the market link nor the web page finds an activity, this is only logged
            // and the method still goes on to report.
            activity.startActivity(storeIntent("market://details?id=", packageName));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(storeIntent("https://play.google.com/store/apps/details?id=", packageName));
            } catch (ActivityNotFoundException again) {
                AdLog.d("No store for " + packageName);
            }
        }

        // The click is reported even when no store page could be opened.
        Bundle params = new Bundle();
        params.putString("target", packageName);
        params.putString("format", format.name());
        // The campaign key is left out when the campaign is null or empty.
        if (!TextUtils.isEmpty(campaign)) {
            params.putString("campaign", campaign);
        }
        Analytics.logEvent(activity, "Ad_inhouse_click", params);
    }

    private static Intent storeIntent(String page, String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(page + packageName));
    }

    /**
     * A click on an ad shown in the game screen itself.
     */
    static void reportClick(AdInfo ad, AdFormat format) {
        var activity = WelsaLinAds.currentActivity();
        // With no current activity, nothing is opened and no click is reported.
        if (activity == null) {
            AdLog.d("Activity is gone");
            return;
        }
        openLanding(activity, format, ad.getPackageName(), ad.getCampaign());
    }
}
