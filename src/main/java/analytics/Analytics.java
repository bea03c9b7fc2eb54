package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The game's process-wide analytics. Events are recorded only while it is enabled.
 */
public class Analytics {
  private static Analytics instance;

  private boolean enabled;

  public static void init(Context context, String appId, boolean debug) {
    instance = new Analytics();
    if (debug) {
      Log.d("Analytics", "init appId=" + appId + " in " + context.getPackageName());
    }
  }

  public static Analytics getInstance() {
    return instance;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Records one event with its params as JSON text; dropped while disabled.
   */
  public void logEvent(String name, String params) {
    if (!enabled) {
      return;
    }
    Log.i("Analytics", "event " + name + " " + params);
  }
}
