/*
 * Application entry point that installs multidex as soon as the base context is attached. On
 * creation it runs an SDK hook before the base setup. Only in the main process does it then start
 * analytics and apply a production configuration.
 */
package cc.nornevia.hiddenfolks;

import android.content.Context;
import android.support.multidex.MultiDex;

import analytics.Analytics;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import core.AppUtils;
import core.BaseApplication;

public class GameApp extends BaseApplication {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed right after the base context is attached, so classes in secondary dex files can be
    // resolved by the time onCreate runs.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcc/nornevia/hiddenfolks/GameApp;->onCreate()V");
    DexBridge.appClassOnCreateBefore(this);
    super.onCreate();
    if (AppUtils.isMainProcess(this)) {
      Analytics.init(this, "", false);
      Analytics.getInstance().setEnabled(true);
      Config config = new Config();
      config.appToken = "";
      config.environment = "production";
      config.debugLog = false;
      config.enabled = true;
      applyConfig(config);
    }
  }
}
