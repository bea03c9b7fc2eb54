/*
 * Loads the two sample ads and drives what the game can show from them. Interstitials and rewards
 * start FullscreenActivity with the ad's package, format and cached video. That activity can only
 * be closed after 5 or 10 seconds, and it tells the game once that it closed. Video cards are
 * numbered views on the game's container that the game places, fades, hides and removes by id. A
 * tap on an ad opens its store page and reports a click carrying the campaign. Without a ready ad
 * of a kind nothing starts, and unknown card ids are ignored.
 */
package com.welsalin.ads.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTesting.adFolder;
import static testing.AppTesting.awaitGame;
import static testing.AppTesting.heldPackages;
import static testing.AppTesting.idleMainLooper;
import static testing.AppTesting.logged;
import static testing.AppTesting.startAdServer;
import static testing.AppTesting.startGame;
import static testing.AppTesting.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import adserver.AdServer;

import cc.nornevia.hiddenfolks.MainActivity;

import com.welsalin.ads.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private AdServer adServer;
  private ActivityController<MainActivity> game;

  @Before
  public void loadSampleAds() throws Exception {
    // Every test starts with both sample ads held: a fullscreen one and an mrect one.
    adServer = startAdServer(new File("stubs/ads"));
    game = startGame();
    waitUntil(() -> WelsaLinAds.isInterstitialReady() && WelsaLinAds.isMRectReady());
  }

  @After
  public void stop() {
    adServer.stop();
    game.pause().stop().destroy();
  }

  /**
   * The activity is built directly from the captured intent, since Robolectric only records
   * started activities and does not launch them.
   */
  private FullscreenActivity open(Intent started) {
    return Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();
  }

  /** Back and the close button do nothing before the format's delay, and the button shows then. */
  private static void assertClosableOnlyAfter(FullscreenActivity ad, long seconds) {
    View close = ad.findViewById(R.id.close_button);
    // Back at second zero, and the close button and back again one second before the delay, must
    // all be ignored.
    ad.onBackPressed();
    idleMainLooper(seconds - 1);
    close.performClick();
    ad.onBackPressed();
    assertEquals(View.INVISIBLE, close.getVisibility());
    assertFalse(ad.isFinishing());
    idleMainLooper(1);
    // The button appears only in the last second; closing itself is left to the caller.
    assertEquals(View.VISIBLE, close.getVisibility());
  }

  /** The click report carries the ad's campaign, as the server gave it. */
  private static void assertOpensStorePage(Activity from, String packageName, String campaign) {
    // The tap must have started a view intent for the package's market page.
    Intent store = shadowOf(from).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(Uri.parse("market://details?id=" + packageName), store.getData());
    assertEquals(1, logged("WelsaLinAds", "Event Ad_inhouse_click"));
    // Exactly one click line carries the campaign as a JSON field.
    assertEquals(1, ShadowLog.getLogsForTag("WelsaLinAds").stream().filter(item ->
        item.msg.startsWith("Event Ad_inhouse_click") && item.msg.contains("\"campaign\":\"" + campaign))
        .count());
  }

  private static List<MRectVideoView> cards(FrameLayout container) {
    List<MRectVideoView> cards = new ArrayList<>();
    // Only MRectVideoView children count, in the container's child order, so the game surface is
    // skipped.
    for (int i = 0; i < container.getChildCount(); i++) {
      if (container.getChildAt(i) instanceof MRectVideoView) {
        cards.add((MRectVideoView) container.getChildAt(i));
      }
    }
    return cards;
  }

  private void serveOnly(String packageName, String kind) throws Exception {
    // Stops the sample server so the new one can bind the same port, then initializes again, which
    // fetches the list anew.
    adServer.stop();
    adServer = startAdServer(adFolder(temp.getRoot(), packageName, kind));
    WelsaLinAds.initialize(game.get());
    // Waiting for exactly this one package ensures the earlier ads are gone.
    waitUntil(() -> heldPackages().equals(List.of(packageName)));
  }

  @Test
  public void interstitialPlaysTheCachedVideoAndClosesOnceAfterFiveSeconds() throws Exception {
    WelsaLinAds.showInterstitial();

    // Showing does not open the ad directly: it asks the game activity to start
    // FullscreenActivity, which Robolectric only records.
    Intent started = shadowOf(game.get()).getNextStartedActivity();
    assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("com.example.fullscreen.puzzle", started.getStringExtra(IntentExtras.packageName));
    assertEquals("Interstitial", started.getStringExtra(IntentExtras.format));
    // The video URL is a file URI pointing at the cached video on disk.
    assertTrue(new File(Uri.parse(started.getStringExtra(IntentExtras.videoUrl)).getPath()).isFile());
    awaitGame();
    // The game hears "interstitial shown" on its own thread, hence the drain before counting.
    assertEquals(1, logged("game", "interstitial shown"));
    assertEquals(1, logged("WelsaLinAds", "Event Ad_inhouse_show"));

    FullscreenActivity ad = open(started);
    assertClosableOnlyAfter(ad, 5);
    // State 3 is the player's ready state, so the video has loaded before closing is tried.
    waitUntil(() -> logged("WelsaLinAds", "onPlaybackStateChanged => 3") > 0);
    // Two clicks and a back press after the delay must still produce a single close report.
    ad.findViewById(R.id.close_button).performClick();
    ad.findViewById(R.id.close_button).performClick();
    ad.onBackPressed();

    assertTrue(ad.isFinishing());
    awaitGame();
    assertEquals(1, logged("game", "interstitial closed"));
  }

  @Test
  public void rewardClosesByBackOnceAfterTenSeconds() throws Exception {
    WelsaLinAds.showReward();
    Intent started = shadowOf(game.get()).getNextStartedActivity();
    assertEquals("Rewarded", started.getStringExtra(IntentExtras.format));

    FullscreenActivity ad = open(started);
    assertClosableOnlyAfter(ad, 10);
    ad.onBackPressed();
    // The extra back press after closing must not send a second close report.
    ad.onBackPressed();

    assertTrue(ad.isFinishing());
    awaitGame();
    assertEquals(1, logged("game", "reward shown"));
    // The game hears both shown and closed exactly once.
    assertEquals(1, logged("game", "reward closed"));
  }

  @Test
  public void missingPackageOrVideoFinishesAtOnceAndATapOpensTheStorePage() {
    WelsaLinAds.showInterstitial();
    Intent started = shadowOf(game.get()).getNextStartedActivity();

    // Removing either extra, one at a time from a copy, makes the activity finish during creation.
    for (String extra : new String[] {IntentExtras.packageName, IntentExtras.videoUrl}) {
      Intent missing = new Intent(started);
      missing.removeExtra(extra);
      assertTrue(open(missing).isFinishing());
    }

    FullscreenActivity ad = open(started);
    // The landing area opens the store for the interstitial's package with its campaign.
    ad.findViewById(R.id.landing_area).performClick();
    assertOpensStorePage(ad, "com.example.fullscreen.puzzle", "spring-puzzle");
  }

  @Test
  public void videoCardsArePlacedFadedHiddenRemovedAndOpenTheStore() {
    FrameLayout container = game.get().getGameContainer();

    // Ids are handed out from 1, in order of creation.
    assertEquals(1, WelsaLinAds.createVideoCard());
    assertEquals(2, WelsaLinAds.createVideoCard());
    // The card views are added through the main looper, so it must be idled before they can be
    // found.
    shadowOf(Looper.getMainLooper()).idle();
    List<MRectVideoView> cards = cards(container);
    assertEquals(2, cards.size());
    MRectVideoView first = cards.get(0);

    // The rect is given as x, y, width, height, and x and y become the left and top margins.
    WelsaLinAds.setVideoCardRect(1, 10, 20, 300, 250);
    WelsaLinAds.setVideoCardOpacity(1, 128);
    WelsaLinAds.setVideoCardVisible(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
    assertEquals(List.of(10, 20, 300, 250),
        List.of(params.leftMargin, params.topMargin, params.width, params.height));
    // Opacity is on a 0 to 255 scale, so 128 gives about 128 / 255 = 0.50 alpha.
    assertEquals(0.5f, first.getAlpha(), 0.01f);
    assertEquals(View.GONE, first.getVisibility());
    WelsaLinAds.setVideoCardVisible(1, true);
    // Showing and then destroying in one batch makes the card visible, removes it, and releases
    // its player once.
    WelsaLinAds.destroyVideoCard(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, first.getVisibility());
    assertEquals(List.of(cards.get(1)), cards(container));
    assertEquals(1, logged("ExoPlayerImpl", "Release "));
    // A call for a destroyed id leaves the removed view untouched.
    WelsaLinAds.setVideoCardVisible(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, first.getVisibility());

    // Tapping the remaining card opens the store for the mrect ad, started from the game activity.
    cards.get(1).performClick();
    assertOpensStorePage(game.get(), "com.example.mrect.match", "match-launch");
  }

  @Test
  public void withoutAReadyAdOfTheKindNothingShowsAndUnknownCardsAreIgnored() throws Exception {
    // With only an mrect ad held, neither fullscreen format starts anything.
    serveOnly("com.example.only.mrect", "mrect");
    WelsaLinAds.showInterstitial();
    WelsaLinAds.showReward();
    assertNull(shadowOf(game.get()).getNextStartedActivity());

    serveOnly("com.example.only.fullscreen", "fullscreen");
    // With no mrect ad held, card creation answers -1, and calls for the unknown id 7 add or
    // change no view.
    assertEquals(-1, WelsaLinAds.createVideoCard());
    WelsaLinAds.setVideoCardRect(7, 0, 0, 10, 10);
    WelsaLinAds.setVideoCardOpacity(7, 10);
    WelsaLinAds.setVideoCardVisible(7, false);
    WelsaLinAds.destroyVideoCard(7);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(cards(game.get().getGameContainer()).isEmpty());
  }
}
