package core;

import android.app.Application;
import android.util.Log;

/**
 * Application base that takes the app's Config into use through applyConfig.
 */
public class BaseApplication extends Application {

  /**
   * The app's settings, filled by the subclass and handed to applyConfig.
   */
  public static class Config {
    public String appToken;
    public String environment;
    public boolean debugLog;
    public boolean enabled;
  }

  private Config config;

  /**
   * Keeps the config in use; with debugLog on, logs what was applied.
   */
  protected void applyConfig(Config config) {
    this.config = config;
    if (config.debugLog) {
      Log.d("BaseApplication", "applied config: environment=" + config.environment
          + ", enabled=" + config.enabled + ", appToken=" + config.appToken);
    }
  }

  public Config getConfig() {
    return config;
  }
}
