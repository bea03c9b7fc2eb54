/*
 * Reports a game event to three places: each onEvent overload posts the SN report to the Cocos2d-x
 * GL thread through the held activity, then logs locally and calls onThinkingEvent on the caller's
 * thread.
 */
package com.teltano.stats;

import android.os.Bundle;

import com.teltano.sugar.GameActivityHolder;
import com.teltano.sugar.LocalEventLogger;
import com.teltano.sugar.Sugar;

import org.cocos2dx.lib.Cocos2dxActivity;

import util.BundleConverter;

public class Stats {

    private static void sendSnEvent(String event) {
        Sugar.reportSNEvent(event);
    }
    private static void sendSnEventWithParams(String event, Bundle params) {
        Sugar.reportSNEventWithParams(event, BundleConverter.convert(params));
    }

    private static void runOnGlThread(Runnable runnable) {
        Cocos2dxActivity activity = GameActivityHolder.activity;
        // With no activity held, the SN report is dropped, yet the local log and thinking call in
        // onEvent still run.
        if (activity != null) {
            activity.runOnGLThread(runnable);
        }
    }
    public static void onEvent(String event) {
        runOnGlThread(() -> sendSnEvent(event));
        LocalEventLogger.logEvent(event);
        Sugar.onThinkingEvent(event);
    }
    public static void onEvent(String event, Bundle params) {
        // params is converted only when the GL thread runs the lambda, not during this call.
        runOnGlThread(() -> sendSnEventWithParams(event, params));
        LocalEventLogger.logEventWithParams(event, params);
        Sugar.onThinkingEvent(event, BundleConverter.convert(params));
    }
}
