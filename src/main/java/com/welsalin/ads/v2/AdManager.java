/*
 * Loads the in-house ad list from the server, keeps it in memory, mirrors the last good response
 * to a cache file and launches fullscreen ads. init stores the context and cache directory, then
 * loadAds retries with growing delays until the account provider is ready, initialises the API
 * client and tracker, and requests "ads". onAdsFetched parses the reply or falls back to the
 * cache, then syncs the asset manager. The shared ads list is read by the pickers, isAdReady and
 * getAds.
 */
package com.welsalin.ads.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welsalin.account.NativeAccountManager;

import adcore.AdAssetManager;
import adcore.AdFormat;
import adcore.AdInfo;
import adcore.AdLog;

import api.ApiClient;

import auth.AccountProvider;

import tracking.Analytics;
import tracking.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Lint is silenced because the static instance holds a Context; init stores only the
     * application context there, not an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    private Context appContext;
    private File cacheDir;
    private AccountProvider accountManager;
    private AdAssetManager assetManager;
    /**
     * Bound to the main looper, so the delayed retries in loadAds run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts readiness checks that found the account not ready; it sets the exponent of the retry
     * delay.
     */
    private int retryCount = 0;
    /**
     * One list object for the whole lifetime: parseAds replaces its contents in place, and getAds
     * returns this same object rather than a copy.
     */
    private final ArrayList<AdInfo> ads = new ArrayList<>();

    /**
     * Collects every ad with isFullscreen and lets AdUtils.randomPick choose one; the show methods
     * test the result for null before using it.
     */
    private AdInfo pickFullscreenAd() {
        var candidates = new ArrayList<AdInfo>();
        for (var ad : ads) {
            if (ad.isFullscreen()) {
                candidates.add(ad);
            }
        }
        return AdUtils.randomPick(candidates);
    }

    /**
     * A fresh response overwrites the cache only if it parsed with ads. On request failure the
     * cached list is loaded instead. The asset manager is synced in every case.
     */
    private void onAdsFetched(boolean success, String response) {
        if(success) {
            AdLog.d(response);
            if (parseAds(response)) {
                writeCache(response);
            }
        } else {
            loadCachedAds();
        }
        notifyAdsChanged();
    }

    private void loadAds() {
        var isAccountReady = accountManager.isReady();
        if (isAccountReady ==  false) {
            retryCount++;
            // Retry 1 waits 2^1 = 2 s, retry 2 waits 4 s and retry 5 waits 32 s; from retry 6 on
            // the exponent stays 6, so the delay is 64000 ms.
            int power = Math.min(6, retryCount); // max wait 64s
            long wait = (long) Math.pow(2, power);
            long millis = TimeUnit.SECONDS.toMillis(wait);
            AdLog.d("Account is not ready, wait " + millis + "ms to retry");
            mainHandler.postDelayed(this::loadAds, millis);
            return;
        }

        // The API client receives the account manager only after it reports ready, and both
        // clients are set up before the request goes out.
        ApiClient.getInstance().init(appContext, accountManager);
        Tracker.getInstance().init(appContext);

        AdLog.d("Start to load ad");
        ApiClient.getInstance().request("ads", this::onAdsFetched);
    }

    private void loadCachedAds() {
        // Same file name that writeCache uses, so this reads back the last response that parsed
        // with ads.
        var file = new File(cacheDir, "ads.json");
        if (file.isFile() == false) {
            AdLog.d("no cached ads");
            return;
        }

        var cachedText = AdUtils.readText(file);
        if (cachedText != null) {
            // The result is ignored: a cache that fails to parse leaves the current list as it
            // was.
            parseAds(cachedText);
        }
    }

    /**
     * Returns true only for code 0 with a non-empty ads array. An error code, a missing field, an
     * empty array or an entry that is not an ad object returns before the list is replaced, so
     * earlier ads survive.
     */
    private boolean parseAds(String response) {
        try {
            var json = new JSONObject(response);
            var code = json.getInt("code");

            if (code != 0) {
                AdLog.d("Got error:" + code);
                return false;
            }

            var payload = json.getJSONObject("payload");
            var adsArr = payload.getJSONArray("ads");
            if (adsArr.length() == 0) {
                AdLog.d("No fill from server");
                return false;
            }
            // Entries are built into a separate list first, and the shared list is touched only
            // after the whole array has converted.
            var parsed = new ArrayList<AdInfo>();
            for (var i = 0; i < adsArr.length(); i++) {
                var adJson = adsArr.getJSONObject(i);
                var ad = new AdInfo(adJson);
                parsed.add(ad);
            }
            // Cleared and refilled in place rather than reassigned, so the list already handed out
            // by getAds shows the new ads.
            ads.clear();
            ads.addAll(parsed);
            return true;
        } catch (JSONException e) {
            AdLog.d("Parse ads failed:" + e.getLocalizedMessage());
            return false;
        }
    }
    private void notifyAdsChanged() {
        assetManager.sync(ads);
    }


    private void writeCache(String response) {
        var cacheFile = new File(cacheDir, "ads.json");
        // Stays null if the PrintWriter constructor throws, and that null is what reaches
        // AdUtils.close in the finally block.
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(cacheFile);
            writer.write(response);
        } catch (FileNotFoundException e) {
            AdLog.d("failed to write cache:" + e.getLocalizedMessage());
        } finally {
            AdUtils.close(writer);
        }
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String resolveAssetPath(String url) {
        return assetManager.resolvePath(url);
    }

    public AdInfo pickMRectAd() {
        var candidates = new ArrayList<AdInfo>();
        for (var ad : ads) {
            if (ad.isMRect()) {
                candidates.add(ad);
            }
        }
        return AdUtils.randomPick(candidates);
    }

    /**
     * Stores the application context so the singleton does not hold an Activity. The account
     * manager and asset manager are created once, but each call starts a new load.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        // Set before loadAds runs, because reading and writing the cache both resolve ads.json
        // inside this directory.
        cacheDir = new File(context.getCacheDir(),"WelsaLinAd");
        AdUtils.ensureDir(cacheDir);

        if (accountManager == null) {
            accountManager = new NativeAccountManager();
        }
        if (assetManager == null) {
            assetManager = new AdAssetManager(context);
        }
        loadAds();
    }

    /**
     * MRect checks isMRect; every other format, Interstitial and Rewarded included, checks the
     * fullscreen pool, so both report ready from the same ads.
     */
    public boolean isAdReady(AdFormat format) {
        if (format == AdFormat.MRect) {
            for (var ad: ads) {
                if (ad.isMRect()) {
                    return true;
                }
            }
        } else {
            for (var ad: ads) {
                if (ad.isFullscreen()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * The shown callback and the analytics event come after startActivity inside the same try, so
     * if the intent or the launch throws, neither is sent and the exception is only printed.
     */
    public void showAd(Activity context, AdFormat format, AdInfo ad) {
        try {
            var intent = new Intent(context, FullscreenActivity.class);
            var pkg = ad.getPackageName();
            intent.putExtra(IntentExtras.packageName, pkg);
            intent.putExtra(IntentExtras.videoUrl, "file:///" + ad.getFullscreenVideo().getPath());
            // Sent as name() so FullscreenActivity can rebuild the enum with AdFormat.valueOf.
            intent.putExtra(IntentExtras.format, format.name());
            intent.putExtra(IntentExtras.campaign, ad.getCampaign());
            context.startActivity(intent);

            if (format == AdFormat.Interstitial) {
                WelsaLinAds.onInterstitialShown();
            } else if (format == AdFormat.Rewarded) {
                WelsaLinAds.onRewardShown();
            }

            Bundle params = new Bundle();
            params.putString("target", pkg);
            params.putString("format", format.name());
            Analytics.logEvent(context, "Ad_inhouse_show", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no fullscreen ad is loaded; showReward differs only in the format it
     * passes on.
     */
    public void showInterstitial(Activity context) {
        var ad = pickFullscreenAd();
        if (ad != null) {
            showAd(context, AdFormat.Interstitial, ad);
        }
    }

    public void showReward(Activity context) {
        var ad = pickFullscreenAd();
        if (ad != null) {
            showAd(context, AdFormat.Rewarded, ad);
        }
    }
}
