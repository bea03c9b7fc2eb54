/*
 * Static bridge between the game and the in-house ads: the game checks readiness, shows fullscreen
 * ads and manages MRect video cards by integer id, and ad events go back through native callbacks.
 * initialize must run first; it keeps a weak reference to the game activity holder and starts
 * AdManager. View work is posted to the UI thread and native callbacks through the holder's post,
 * and both are dropped with a log once the activity is gone.
 */
package com.welsalin.ads.v2;

import android.app.Activity;
import android.view.LayoutInflater;

import com.welsalin.ads.R;
import com.teltano.sugar.GameActivityHolder;

import adcore.AdFormat;
import adcore.AdInfo;
import adcore.AdLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WelsaLinAds {
    /**
     * Null until initialize runs, so each method that dereferences it needs initialize first.
     */
    private static WeakReference<GameActivityHolder> activityRef;
    private static int nextCardId = 0;
    /**
     * Maps card ids to their views; it is read and changed only inside tasks run on the UI thread.
     */
    private static HashMap<Integer, MRectVideoView> videoCards  = new HashMap<>();

    public static int createVideoCard() {
        if (activityRef.get() == null) {
            return -1;
        }

        var ad = AdManager.getInstance().pickMRectAd();
        if (ad == null) {
            AdLog.d("MRect is not ready");
            return -1;
        }

        // Ids count up from 1, so the first card gets 1 and the next 2, keeping them apart from
        // the -1 failure value.
        var cardId = nextCardId + 1;
        nextCardId = cardId;

        // The id is returned before the view exists; later calls with this id are queued after
        // this task, so they find the view once it is added.
        runOnMainThread(() -> addVideoCard(ad, cardId));
        AdLog.d("createVideoCard =>" + cardId);
        return cardId;
    }

    public static void destroyVideoCard(int cardId) {
        runOnMainThread(() -> removeVideoCard(cardId));
    }

    public static void initialize(GameActivityHolder game) {
        activityRef = new WeakReference<>(game);
        AdManager.getInstance().init(game);
    }

    public static boolean isInterstitialReady() {
        return AdManager.getInstance().isAdReady(AdFormat.Interstitial);
    }

    public static boolean isMRectReady() {
        return AdManager.getInstance().isAdReady(AdFormat.MRect);
    }

    public static boolean isRewardReady() {
        return AdManager.getInstance().isAdReady(AdFormat.Rewarded);
    }

    static Activity currentActivity() {
        return activityRef.get();
    }

    private static void addVideoCard(AdInfo ad, int cardId) {
        var holder = activityRef.get();
        var container = holder.getGameContainer();
        var inflater = LayoutInflater.from(holder);
        // Inflated without a parent, so the card keeps the container's default layout until
        // setVideoCardRect calls setRect.
        var view = (MRectVideoView) inflater.inflate(R.layout.view_mrect_video, null);

        view.bindAd(ad);
        container.addView(view);
        videoCards.put(cardId, view);
    }

    private static void removeVideoCard(int cardId) {
        // Removed from the map first; an unknown or already destroyed id returns here.
        var view = videoCards.remove(cardId);
        if (view == null) {
            return;
        }
        var container = activityRef.get().getGameContainer();
        container.removeView(view);
        view.release();
    }

    private static void setVideoCardAlpha(int cardId, int opacity) {
        var view = videoCards.get(cardId);
        if (view == null) {
            return;
        }
        // Opacity runs from 0 to 255 and maps to alpha 0.0 to 1.0; for example 128 gives 128 / 255
        // ≈ 0.50.
        view.setAlpha(opacity / 255.0f);
    }

    private static void layoutVideoCard(int cardId, int x, int y, int width, int height) {
        var view = videoCards.get(cardId);
        if (view == null) {
            return;
        }
        view.setRect(x, y, width, height);
    }

    private static void setCardVisible(int cardId, boolean isVisible) {
        var view = videoCards.get(cardId);
        if (view == null) {
            return;
        }
        view.setVisible(isVisible);
    }

    private static void showInterstitialNow() {
        var manager = AdManager.getInstance();
        manager.showInterstitial(activityRef.get());
    }

    private static void showRewardNow() {
        var manager = AdManager.getInstance();
        manager.showReward(activityRef.get());
    }

    public static void setVideoCardOpacity(int cardId, int opacity) {
        AdLog.d("setVideoCardOpacity => " + opacity);
        runOnMainThread(() -> setVideoCardAlpha(cardId, opacity));
    }

    public static void setVideoCardRect(int cardId, int x, int y, int width, int height) {
        runOnMainThread(() -> layoutVideoCard(cardId, x, y, width, height));
    }

    public static void setVideoCardVisible(int cardId, boolean visible) {
        runOnMainThread(() -> setCardVisible(cardId, visible));
    }

    public static void showInterstitial() {
        runOnMainThread(() -> showInterstitialNow());
    }

    public static void showReward() {
        runOnMainThread(() -> showRewardNow());
    }

    static void onInterstitialClosed() {
        runOnGameThread(() -> nativeOnInterstitialClosed());
    }

    static void onInterstitialShown() {
        runOnGameThread(() -> nativeOnInterstitialShow());
    }

    static void onRewardClosed() {
        runOnGameThread(() -> nativeOnRewardClosed());
    }

    static void onRewardShown() {
        runOnGameThread(() -> nativeOnRewardShow());
    }

    /**
     * Native callbacks go through the holder's post rather than the UI thread that
     * FullscreenActivity and AdManager call from.
     */
    private static void runOnGameThread(Runnable task) {
        var game = activityRef.get();
        if (game == null) {
            AdLog.d("Activity is gone");
            return;
        }
        game.post(task);
    }

    private static void runOnMainThread(Runnable task) {
        var game = activityRef.get();
        if (game == null) {
            AdLog.d("Activity is gone");
            return;
        }
        game.runOnUiThread(task);
    }

    private static native void nativeOnInterstitialClosed();
    private static native void nativeOnInterstitialShow();
    private static native void nativeOnRewardClosed();
    private static native void nativeOnRewardShow();
}
