/*
 * Drives the helper activity through each of its three ways of ending under Robolectric: an
 * is_finish extra at creation, the same extra arriving through a new intent, and a finish
 * broadcast. The last test also checks two things after the activity is destroyed: its broadcast
 * receiver is gone, and it wrote exactly one destroy line under the log tag passed in the "tag"
 * extra.
 */
package com.adsdk.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTesting.logged;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdHelperActivityTest {
  private static final String FINISH = "com.oxsdk.intent.ACTION_FINISH";
  private final Context app = RuntimeEnvironment.getApplication();

  /**
   * Every test builds its intent here, so the log tag is always "helper" and only the is_finish
   * flag varies.
   */
  private static Intent start(boolean finish) {
    return new Intent(RuntimeEnvironment.getApplication(), FullScreenAdHelperActivity.class)
        .putExtra("tag", "helper").putExtra("is_finish", finish);
  }

  @Test
  public void startedWithIsFinishItFinishes() {
    assertTrue(Robolectric.buildActivity(FullScreenAdHelperActivity.class, start(true))
        .create().get().isFinishing());
  }

  @Test
  public void redeliveredIsFinishEndsIt() {
    ActivityController<FullScreenAdHelperActivity> controller =
        Robolectric.buildActivity(FullScreenAdHelperActivity.class, start(false)).setup();
    assertFalse(controller.get().isFinishing());

    // A new intent to the running activity must end it as creation with the flag does.
    controller.newIntent(start(true));

    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void finishBroadcastEndsItAndDestroyUnregisters() {
    ActivityController<FullScreenAdHelperActivity> controller =
        Robolectric.buildActivity(FullScreenAdHelperActivity.class, start(false)).setup();

    app.sendBroadcast(new Intent(FINISH));
    // Robolectric delivers the broadcast through the main looper, so the looper must be idled
    // before the activity can react.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(controller.get().isFinishing());

    controller.pause().stop().destroy();
    // With no receiver left for the action, the receiver that caught the broadcast was
    // unregistered on destroy.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(FINISH)).isEmpty());
    assertEquals(1, logged("helper", "FullScreenAdHelperActivity destroy"));
  }
}
