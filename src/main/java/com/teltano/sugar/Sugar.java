package com.teltano.sugar;

import analytics.Analytics;

/**
 * Bridge of the game's event reports: SN reports go to the game's native side, thinking events
 * to the app's analytics.
 */
public class Sugar {

  public static native void reportSNEvent(String event);

  public static native void reportSNEventWithParams(String event, String params);

  public static void onThinkingEvent(String event) {
    onThinkingEvent(event, "{}");
  }

  public static void onThinkingEvent(String event, String params) {
    Analytics analytics = Analytics.getInstance();
    if (analytics != null) {
      analytics.logEvent(event, params);
    }
  }
}
