package testing;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import adserver.AdServer;

import com.teltano.sugar.GameActivityHolder;
import com.welsalin.ads.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: waiting for the app's threads, reading its log, the ad server stand-in. */
public final class AppTesting {
  private AppTesting() {}

  /** Runs the main looper's due tasks, with short real pauses for the app's own threads. */
  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      ShadowLooper.shadowMainLooper().idle();
      Thread.sleep(20);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  /** Waits until the game's thread has run everything posted to it so far. */
  public static void awaitGame(Cocos2dxActivity activity) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    activity.runOnGLThread(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }

  public static void awaitGame() throws InterruptedException {
    awaitGame(GameActivityHolder.activity);
  }

  /** How many log lines under the tag contain the text. */
  public static long logged(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
  }

  /** The ad server stand-in on the port of the app's setting. */
  public static AdServer startAdServer(File folder) throws IOException {
    AdServer server = new AdServer(folder, adServerPort());
    server.start();
    return server;
  }

  public static int adServerPort() {
    return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.welsalin_ad_server_url))
        .getPort();
  }

  public static void idleMainLooper(long seconds) {
    ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
  }
}
