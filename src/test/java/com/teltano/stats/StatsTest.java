/*
 * Checks that Stats.onEvent fans each event out to three places: a line under LocalEventLogger, an
 * Analytics event line and an "SN report" run on the game thread. The local and Analytics lines
 * are written on the calling thread. The report waits its turn on the game thread and is dropped
 * when no game screen exists. Turning Analytics off stops only the Analytics line.
 */
package com.teltano.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppTesting.awaitGame;
import static testing.AppTesting.logged;

import android.os.Bundle;

import analytics.Analytics;

import cc.nornevia.hiddenfolks.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

  @Test
  public void eventsReachTheLocalLogAnalyticsAndTheGame() throws Exception {
    // A set-up game screen fills GameActivityHolder.activity, which both the report and awaitGame
    // rely on.
    Robolectric.buildActivity(MainActivity.class).setup();
    Bundle params = new Bundle();
    params.putString("scene", "harbour");
    params.putInt("found", 12);
    params.putBoolean("hinted", true);

    Stats.onEvent("level_start");
    Stats.onEvent("level_end", params);
    Stats.onEvent("level_quit", new Bundle());
    // The report is posted to the game thread, so that thread must be drained before the game
    // lines can be counted.
    awaitGame();

    assertEquals(1, logged("LocalEventLogger", "level_start"));
    assertEquals(1, logged("Analytics", "event level_start {}"));
    assertEquals(1, logged("game", "SN report level_start"));
    // The second local line is level_end, and cutting "level_end " from it leaves the JSON made
    // from the bundle.
    String json = ShadowLog.getLogsForTag("LocalEventLogger").get(1).msg.substring("level_end ".length());
    JSONObject converted = new JSONObject(json);
    // Exactly the three keys come through, with 12 kept as a number and true as a boolean rather
    // than as strings.
    assertEquals(3, converted.length());
    assertEquals("harbour", converted.getString("scene"));
    assertEquals(12, converted.getInt("found"));
    assertTrue(converted.getBoolean("hinted"));
    // Analytics and the game receive the very same JSON text as the local log.
    assertEquals(1, logged("Analytics", "event level_end " + json));
    assertEquals(1, logged("game", "SN report level_end " + json));
    // An empty bundle is reported as {}, the same as an event given no bundle at all.
    assertEquals(1, logged("game", "SN report level_quit {}"));
  }

  @Test
  public void onlyTheSnReportWaitsForTheGameThread() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    CountDownLatch release = new CountDownLatch(1);
    // The game thread is one shared thread, so this blocking task holds back everything posted
    // after it until the latch opens.
    activity.runOnGLThread(() -> {
      try {
        release.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });

    Stats.onEvent("hint_used");

    assertEquals(1, logged("LocalEventLogger", "hint_used"));
    assertEquals(1, logged("Analytics", "event hint_used"));
    // The report is queued behind the blocked task, not lost: it appears once the latch is
    // released.
    assertEquals(0, logged("game", "SN report hint_used"));
    release.countDown();
    awaitGame();
    assertEquals(1, logged("game", "SN report hint_used"));
  }

  @Test
  public void withNoGameScreenTheSnReportIsDropped() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    controller.pause().stop().destroy();

    Stats.onEvent("menu_open");
    // The holder is empty after destroy, so the activity is passed in directly; the game thread is
    // still drained, so a zero count means the report was dropped rather than late.
    awaitGame(controller.get());

    assertEquals(1, logged("LocalEventLogger", "menu_open"));
    assertEquals(1, logged("Analytics", "event menu_open"));
    assertEquals(0, logged("game", "SN report menu_open"));
  }

  @Test
  public void disabledAnalyticsRecordsNoThinkingEvent() {
    Analytics.getInstance().setEnabled(false);

    Stats.onEvent("shop_open");

    assertEquals(1, logged("LocalEventLogger", "shop_open"));
    // Only the Analytics line depends on this switch; the local line is still written.
    assertEquals(0, logged("Analytics", "event shop_open"));
  }
}
