package testing;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import adcore.AdInfo;

import adserver.AdServer;

import cc.nornevia.hiddenfolks.MainActivity;

import com.teltano.sugar.GameActivityHolder;
import com.welsalin.ads.R;
import com.welsalin.ads.v2.AdManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: waiting for the app's threads, reading its log, the ad server stand-in. */
public final class AppTesting {
  private AppTesting() {}

  /** Runs the main looper in 10 ms steps, with short real pauses for the app's own threads. */
  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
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

  /** Starts the game screen and lets its first load go, once the game's account is there. */
  public static ActivityController<MainActivity> startGame() throws InterruptedException {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    awaitGame();
    idleMainLooper(2);
    return controller;
  }

  /** A folder of one ad, with a copy of a sample video as its fullscreen or mrect video. */
  public static File adFolder(File parent, String packageName, String kind) throws IOException {
    File ad = new File(new File(parent, "ads-" + packageName), packageName);
    ad.mkdirs();
    Files.copy(new File("stubs/ads/com.example.fullscreen.puzzle/fullscreen.mp4").toPath(),
        new File(ad, kind + ".mp4").toPath());
    return ad.getParentFile();
  }

  /** The packages of the ads held now. */
  public static List<String> heldPackages() {
    List<String> packages = new ArrayList<>();
    for (AdInfo ad : AdManager.getInstance().getAds()) {
      packages.add(ad.getPackageName());
    }
    return packages;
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
