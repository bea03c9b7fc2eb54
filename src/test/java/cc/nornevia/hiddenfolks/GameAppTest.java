/*
 * Robolectric starts GameApp in the main process. The first test checks that analytics is enabled,
 * that the config holds its expected values and that each of the two startup lines is logged once.
 * The second test reruns onCreate under another process name and expects the analytics instance,
 * its disabled state and the config all left as they were.
 */
package cc.nornevia.hiddenfolks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.AppTesting.logged;

import analytics.Analytics;

import core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

  @Test
  public void startInitialisesAnalyticsAndAppliesTheConfig() {
    GameApp app = (GameApp) RuntimeEnvironment.getApplication();

    assertTrue(Analytics.getInstance().isEnabled());
    BaseApplication.Config config = app.getConfig();
    assertEquals("", config.appToken);
    assertEquals("production", config.environment);
    assertFalse(config.debugLog);
    assertTrue(config.enabled);
    assertEquals(1, logged("SafeDK", "appClassOnCreateBefore cc.nornevia.hiddenfolks.GameApp"));
    assertEquals(1, logged("MultiDex", "install done"));
  }

  @Test
  public void anotherProcessSkipsAnalyticsAndConfig() {
    GameApp app = (GameApp) RuntimeEnvironment.getApplication();
    Analytics mainAnalytics = Analytics.getInstance();
    // Disabling first means that any re-creation or re-enabling in the second onCreate would show.
    mainAnalytics.setEnabled(false);
    BaseApplication.Config mainConfig = app.getConfig();
    // Makes the process name differ from the package name, as a secondary process's name does.
    ShadowApplication.setProcessName(app.getPackageName() + ":remote");

    app.onCreate();

    assertSame(mainAnalytics, Analytics.getInstance());
    assertFalse(mainAnalytics.isEnabled());
    assertSame(mainConfig, app.getConfig());
  }
}
