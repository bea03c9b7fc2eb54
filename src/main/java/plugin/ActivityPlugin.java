package plugin;

import android.app.Activity;

/**
 * A plugin bound to the game screen.
 */
public class ActivityPlugin {
  private final Activity activity;

  public ActivityPlugin(Activity activity) {
    this.activity = activity;
  }
}
