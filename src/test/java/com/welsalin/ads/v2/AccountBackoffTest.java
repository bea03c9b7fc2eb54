/*
 * Checks the retry pattern of ad loading that starts before the game has an account. The pauses
 * double from 2 seconds to 64 seconds and then stay at 64. The ads load exactly once after the
 * account appears.
 */
package com.welsalin.ads.v2;

import static org.junit.Assert.assertEquals;
import static testing.AppTesting.awaitGame;
import static testing.AppTesting.idleMainLooper;
import static testing.AppTesting.logged;

import cc.nornevia.hiddenfolks.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class AccountBackoffTest {

  @Test
  public void loadWaitsForTheAccountWithDoublingPausesCappedAt64Seconds() throws Exception {
    // Created but not shown: the engine's surface has not started, so the game has no account.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    // Seven rounds: 2, 4, 8, 16 and 32 seconds, then the 64-second cap twice.
    long[] pauses = {2, 4, 8, 16, 32, 64, 64};
    for (int i = 0; i < pauses.length; i++) {
      List<LogItem> logs = ShadowLog.getLogsForTag("WelsaLinAds");
      assertEquals("Account is not ready, wait " + pauses[i] * 1000 + "ms to retry",
          logs.get(logs.size() - 1).msg);
      // One second short of the pause the retry has not run. For example, at i = 2 the last line
      // asks for 8000ms, and after 7 s three such lines exist.
      idleMainLooper(pauses[i] - 1);
      assertEquals(i + 1, logged("WelsaLinAds", "Account is not ready"));
      idleMainLooper(1);
    }
    assertEquals(0, logged("WelsaLinAds", "Start to load ad"));

    // Showing the screen starts the surface, which gives the game its account, and the final 64 s
    // lets the pending retry run and start the load.
    controller.start().resume().visible();
    awaitGame();
    idleMainLooper(64);

    assertEquals(1, logged("WelsaLinAds", "Start to load ad"));
  }
}
