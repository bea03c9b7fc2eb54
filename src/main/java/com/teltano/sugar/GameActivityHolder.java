package com.teltano.sugar;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.FrameLayout;

import analytics.Analytics;

import com.teltano.ad.AdManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;

import plugin.ActivityPlugin;

/**
 * The game screen: the engine's activity, holding what the game needs from the Java side. The
 * native game calls the abstract methods, which the app's activity fills.
 */
public abstract class GameActivityHolder extends Cocos2dxActivity {
  private static final String TAG = "GameActivityHolder";

  /**
   * The game screen while it lives; null before onCreate and after onDestroy.
   */
  public static GameActivityHolder activity;

  final Map<String, String> remoteConfigDefaults = new HashMap<>();
  final SparseArray<ActivityPlugin> plugins = new SparseArray<>();
  Analytics analytics;
  AdManager adManager;
  Intent launchIntent;

  /**
   * Whether the remote-config defaults shipped with the app are taken into use.
   */
  protected boolean shouldUseDefault() {
    return true;
  }

  /**
   * Reads a defaults map (entries of key and value) from an xml resource into the values kept.
   */
  protected void setRemoteConfigDefaults(int xmlId) {
    if (!shouldUseDefault()) {
      return;
    }
    try (XmlResourceParser parser = getResources().getXml(xmlId)) {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
          event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) {
            key = parser.getText();
          } else if ("value".equals(tag)) {
            value = parser.getText();
          }
        } else if (event == XmlPullParser.END_TAG) {
          tag = null;
          if ("entry".equals(parser.getName()) && key != null) {
            remoteConfigDefaults.put(key, value == null ? "" : value);
            key = null;
            value = null;
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "failed to read remote config defaults", e);
    }
    Log.d(TAG, "remote config defaults: " + remoteConfigDefaults);
  }

  protected void setAnalytics(Analytics analytics) {
    this.analytics = analytics;
  }

  protected void setAdManager(AdManager adManager) {
    this.adManager = adManager;
  }

  protected void addPlugin(int slot, ActivityPlugin plugin) {
    plugins.put(slot, plugin);
  }

  /**
   * Keeps the intent that brought the game up, for the game to read.
   */
  protected void handleIntent(Intent intent) {
    launchIntent = intent;
    Log.d(TAG, "handle intent " + intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    activity = this;
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    if (activity == this) {
      activity = null;
    }
    super.onDestroy();
  }

  public FrameLayout getGameContainer() {
    return mFrameLayout;
  }

  /**
   * Runs the task on the game's GL thread.
   */
  public void post(Runnable task) {
    runOnGLThread(task);
  }

  public abstract void scheduleNotification(int type, int delaySecond, String title,
      String message, boolean repeat);

  public abstract void cancelNotification(int type);

  public abstract String getVersionName();

  public abstract String getVersionCode();

  public abstract String getWebClientId();
}
