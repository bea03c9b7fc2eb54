package com.teltano.sugar;

import android.os.Bundle;
import android.util.Log;

import util.BundleConverter;

/**
 * The device's own event log: one log line an event.
 */
public class LocalEventLogger {
  private static final String TAG = "LocalEventLogger";

  public static void logEvent(String event) {
    Log.i(TAG, event);
  }

  public static void logEventWithParams(String event, Bundle params) {
    Log.i(TAG, event + " " + BundleConverter.convert(params));
  }
}
