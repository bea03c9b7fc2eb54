/*
 * Checks what MainActivity, seen through GameActivityHolder, sets up when it starts. As the task
 * root it publishes itself, fills remote-config defaults, enables multi-touch, and creates
 * analytics, the ad manager, plugins and the kept launch intent. When it is not the task root,
 * only the engine's container exists. The file also checks the app info handed to the game and
 * that SafeDK sees a touch before the game surface does.
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTesting.logged;

import android.content.Intent;
import android.view.MotionEvent;

import analytics.Analytics;

import cc.nornevia.hiddenfolks.MainActivity;

import com.mystery.hidden.objects.find.clue.puzzle.games.free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
  /**
   * Every test must assign this, since the teardown destroys it and then expects the holder
   * cleared.
   */
  private ActivityController<MainActivity> controller;

  @After
  public void destroy() {
    controller.pause().stop().destroy();
    // Destroying the screen must clear the static holder, or later tests would see a dead
    // activity.
    assertNull(GameActivityHolder.activity);
  }

  @Test
  public void taskRootStartHandsTheGameWhatItNeeds() {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    GameActivityHolder activity = controller.get();

    assertSame(activity, GameActivityHolder.activity);
    // The remote-config default is the string "true", not a boolean.
    assertEquals("true", activity.remoteConfigDefaults.get("inhouse_ads_enabled"));
    assertTrue(Cocos2dxGLSurfaceView.isMultipleTouchEnabled());
    assertTrue(activity.getGameContainer().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    assertSame(Analytics.getInstance(), activity.analytics);
    assertNotNull(activity.adManager);
    assertNotNull(activity.plugins.get(1));
    assertSame(launch, activity.launchIntent);
    // The ad manager's cache folder is WelsaLinAd inside the activity's own cache directory.
    assertEquals(new File(activity.getCacheDir(), "WelsaLinAd"),
        com.welsalin.ads.v2.AdManager.getInstance().getCacheDir());
  }

  @Test
  public void launchThatIsNotTheTaskRootStopsAfterTheEngineStarts() {
    controller = Robolectric.buildActivity(MainActivity.class);
    // The task-root flag is set between build and setup so that creation already sees it.
    shadowOf(controller.get()).setIsTaskRoot(false);
    controller.setup();
    GameActivityHolder activity = controller.get();

    // The engine's container is built even though the rest of the start-up is skipped.
    assertNotNull(activity.getGameContainer());
    assertTrue(activity.remoteConfigDefaults.isEmpty());
    assertNull(activity.analytics);
    assertNull(activity.adManager);
    assertEquals(0, activity.plugins.size());
    assertNull(activity.launchIntent);
  }

  @Test
  public void appInfoForTheGame() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();

    assertEquals("1.1.0", activity.getVersionName());
    // The version code comes back as the string "11".
    assertEquals("11", activity.getVersionCode());
    assertEquals(activity.getString(R.string.default_web_client_id), activity.getWebClientId());
  }

  @Test
  public void touchReachesSafeDkThenTheGameScreen() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    List<Long> safeDkLinesSeenByScreen = new ArrayList<>();
    // The listener records how many SafeDK touch lines exist at the moment the surface receives
    // the event.
    activity.getGameContainer().getChildAt(0).setOnTouchListener((view, event) -> {
      safeDkLinesSeenByScreen.add(logged("SafeDK", "activityOnTouch '' ACTION_DOWN"));
      return true;
    });

    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

    // A single recorded 1 means SafeDK logged the ACTION_DOWN once, with an empty SDK name, before
    // the surface saw it.
    assertEquals(List.of(1L), safeDkLinesSeenByScreen);
  }
}
