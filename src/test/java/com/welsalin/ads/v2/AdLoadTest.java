/*
 * Runs the game against a local ad server and checks how ads are fetched. A good answer fills the
 * held list by kind, is cached as ads.json, and has each ad's video downloaded. Error codes, empty
 * lists and unparsable bodies keep the earlier list and cache. An HTTP failure, or no server at
 * all, makes the loader fall back to whatever ads.json holds.
 */
package com.welsalin.ads.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppTesting.adFolder;
import static testing.AppTesting.heldPackages;
import static testing.AppTesting.logged;
import static testing.AppTesting.startAdServer;
import static testing.AppTesting.startGame;
import static testing.AppTesting.waitUntil;

import adcore.AdInfo;

import adserver.AdServer;

import cc.nornevia.hiddenfolks.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private AdServer adServer;
  private HttpServer fixedServer;
  private ActivityController<MainActivity> controller;

  /**
   * Either server may be running, or neither, depending on how far the test got; both use the same
   * port.
   */
  @After
  public void stop() {
    if (adServer != null) {
      adServer.stop();
    }
    if (fixedServer != null) {
      fixedServer.stop(0);
    }
    controller.pause().stop().destroy();
  }

  private static File cachedList() {
    return new File(AdManager.getInstance().getCacheDir(), "ads.json");
  }

  /** Serves one fixed answer to `ads`, with the given HTTP status. */
  private void serveFixed(int status, String body) throws Exception {
    // Both servers bind the port from the app's ad server setting, so the old one must be stopped
    // first.
    if (fixedServer != null) {
      fixedServer.stop(0);
    }
    fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", AppTesting.adServerPort()), 0);
    fixedServer.createContext("/ads", exchange -> {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // The length is the exact byte count; for the empty 500 body it is zero, which the JDK
      // server treats as chunked output that then ends with no bytes.
      exchange.sendResponseHeaders(status, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    fixedServer.start();
  }

  /** Asks the server again, as a new initialize does, and waits for the answer's log line. */
  private void reload(MainActivity activity, String logLine) throws InterruptedException {
    // Counting first means a line left by an earlier reload with the same text cannot end the
    // wait.
    long before = logged("WelsaLinAds", logLine);
    WelsaLinAds.initialize(activity);
    waitUntil(() -> logged("WelsaLinAds", logLine) > before);
  }

  @Test
  public void loadsTheServersAdsCachesThemAndTheirVideos() throws Exception {
    adServer = startAdServer(new File("stubs/ads"));

    controller = startGame();

    waitUntil(() -> WelsaLinAds.isInterstitialReady() && WelsaLinAds.isMRectReady());
    // Both sample ads are held, in this order.
    assertEquals(List.of("com.example.fullscreen.puzzle", "com.example.mrect.match"), heldPackages());
    String cached = Files.readString(cachedList().toPath());
    // The cache holds the server's answer as sent, beginning with its code of 0.
    assertTrue(cached.startsWith("{\"code\":0"));
    assertTrue(cached.contains("com.example.mrect.match"));
    for (AdInfo ad : AdManager.getInstance().getAds()) {
      File video = ad.isFullscreen() ? ad.getFullscreenVideo() : ad.getMRectVideo();
      // Each ad's own video, fullscreen or mrect, is on disk at its full 1855 bytes.
      assertEquals(1855, video.length());
    }
  }

  @Test
  public void readinessFollowsTheKindsOfReadyAdsHeld() throws Exception {
    // The only ad served has just a fullscreen video.
    adServer = startAdServer(adFolder(temp.getRoot(), "com.example.only.fullscreen", "fullscreen"));

    controller = startGame();

    waitUntil(WelsaLinAds::isInterstitialReady);
    // A fullscreen video is enough for rewards as well, but not for the mrect format.
    assertTrue(WelsaLinAds.isRewardReady());
    assertFalse(WelsaLinAds.isMRectReady());
  }

  @Test
  public void badAnswersKeepTheEarlierListAndCacheAndFailuresUseTheCache() throws Exception {
    adServer = startAdServer(new File("stubs/ads"));
    controller = startGame();
    MainActivity activity = controller.get();
    // Waiting for the cache file as well keeps the snapshot taken below from racing its write.
    waitUntil(() -> heldPackages().size() == 2 && cachedList().isFile());
    adServer.stop();
    adServer = null;
    String cached = Files.readString(cachedList().toPath());

    // Three bad answers follow in turn: an error code, an empty list, and a body that is not JSON.
    serveFixed(200, "{\"code\":3}");
    reload(activity, "Got error:3");
    serveFixed(200, "{\"code\":0,\"payload\":{\"ads\":[]}}");
    reload(activity, "No fill from server");
    serveFixed(200, "<html>busy</html>");
    reload(activity, "Parse ads failed");
    // None of the three replaced the held ads or rewrote the cache.
    assertEquals(2, heldPackages().size());
    assertEquals(cached, Files.readString(cachedList().toPath()));

    // The cache is rewritten by hand, so a fallback to it can be told apart from the list already
    // held.
    Files.writeString(cachedList().toPath(),
        "{\"code\":0,\"payload\":{\"ads\":[{\"package\":\"com.example.cached\"}]}}");
    serveFixed(500, "");
    // A 500 makes the loader read the cache, so the held list becomes its single ad.
    reload(activity, "failed: HTTP 500");
    waitUntil(() -> heldPackages().equals(List.of("com.example.cached")));

    fixedServer.stop(0);
    fixedServer = null;
    Files.writeString(cachedList().toPath(),
        "{\"code\":0,\"payload\":{\"ads\":[{\"package\":\"com.example.offline\"}]}}");
    // With nothing listening, the request fails outright and the cache is read again.
    reload(activity, "Request ads failed");
    waitUntil(() -> heldPackages().equals(List.of("com.example.offline")));
  }
}
