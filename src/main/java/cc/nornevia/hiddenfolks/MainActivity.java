/*
 * Main game activity. As the task root, it sets remote-config defaults, enables multi-touch, wires
 * analytics, ads and a plugin, and handles the launch intent. It schedules and cancels
 * notification alarms that start GameService. It also reports fixed version strings and a web
 * client id, and passes each touch to a detection hook before normal dispatch.
 */
package cc.nornevia.hiddenfolks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import ads.AdConfig;

import analytics.Analytics;

import com.mystery.hidden.objects.find.clue.puzzle.games.free.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.welsalin.ads.v2.WelsaLinAds;
import com.teltano.ad.AdManager;
import com.teltano.sugar.GameActivityHolder;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import plugin.ActivityPlugin;

public class MainActivity extends GameActivityHolder {

  @Override
  protected boolean shouldUseDefault() {
    return super.shouldUseDefault();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Defaults are set before super.onCreate and only for the task root. A non-root instance
    // returns right after super.onCreate and skips all the setup below.
    if (isTaskRoot()) setRemoteConfigDefaults(R.xml.remote_config_defaults);
    super.onCreate(savedInstanceState);
    if (!isTaskRoot()) return;

    Cocos2dxGLSurfaceView.setMultipleTouchEnabled(true);
    setAnalytics(Analytics.getInstance());
    initAds();

    addPlugin(1, new ActivityPlugin(this));
    handleIntent(getIntent());
  }

  /**
   * Builds the ad configuration, hands an ad manager to the base class, then initialises a second
   * ad SDK.
   */
  private void initAds() {
    AdConfig adConfig = new AdConfig(new HashMap<String, String>() {
      {
        put("openAd", "");
        put("max_open_inter", "");
        put("max_banner", "");
        put("max_interstitial", "");
        put("max_reward", "");
        put("admob_banner", "");
        put("admob_interstitial", "");
        put("admob_reward", "");
      }
    });
    adConfig.setFlag("", true);
    adConfig.setFlag("reportAro", true);
    setAdManager(new AdManager(this, adConfig));

    WelsaLinAds.initialize(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  public void scheduleNotification(int type, int delaySecond, String title, String message,
      boolean repeat) {
    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    if (alarmManager == null) return;
    // delaySecond is multiplied by 1000L, so the product is a long and cannot overflow int. For
    // example, 86400 seconds becomes 86400000 ms.
    long notiTime = System.currentTimeMillis() + delaySecond * 1000L;
    Intent intent = new Intent(this, GameService.class);
    intent.setAction("ACTION_NOTIFICATION");
    // The data URI carries the type, so alarms for different types are distinct PendingIntents
    // despite sharing request code 0. The extras are not part of that match, and
    // FLAG_UPDATE_CURRENT replaces them for the same type.
    intent.setData(Uri.parse("hiddenfolks://notification/" + type));
    intent.putExtra("extra_title", title);
    intent.putExtra("extra_content", message);
    intent.putExtra("extra_type", type);
    PendingIntent pendingIntent =
        PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Repeating alarms fire roughly once a day starting from notiTime. One-shot alarms use set and
    // fire once.
    if (repeat) {
      alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, notiTime, AlarmManager.INTERVAL_DAY,
          pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, notiTime, pendingIntent);
    }
  }

  @Override
  public void cancelNotification(int type) {
    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    if (alarmManager == null) return;
    // Rebuilds an intent with the same class, action and data URI as scheduleNotification. That is
    // enough for the PendingIntent to match, so the alarm for this type is cancelled.
    Intent intent = new Intent(this, GameService.class);
    intent.setAction("ACTION_NOTIFICATION");
    intent.setData(Uri.parse("hiddenfolks://notification/" + type));
    PendingIntent pendingIntent =
        PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmManager.cancel(pendingIntent);
  }

  @Override
  public String getVersionName() {
    return "1.1.0";
  }

  @Override
  public String getVersionCode() {
    return "11";
  }

  @Override
  public String getWebClientId() {
    return getString(R.string.default_web_client_id);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    DetectTouchUtils.activityOnTouch("", ev);
    return super.dispatchTouchEvent(ev);
  }
}
