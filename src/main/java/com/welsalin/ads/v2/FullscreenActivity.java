/*
 * Full-screen player for one fullscreen ad video, started by AdManager.showAd with extras for the
 * package, local video URL, format and campaign. onCreate reads them and finishes at once if the
 * package or video is empty. Otherwise it sets up the landing area, a hidden close button shown
 * after a format-dependent delay, immersive mode and an ExoPlayer. Playback pauses in onPause,
 * resumes or restarts in onResume and is freed in onDestroy; closing works only once the button
 * shows and is reported through WelsaLinAds.
 */
package com.welsalin.ads.v2;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.welsalin.ads.R;

import adcore.AdFormat;
import adcore.AdLog;

public class FullscreenActivity extends Activity {
    private Handler handler;
    private String packageName;
    private String videoUrl;
    private String campaign;
    private AdFormat adFormat;
    private View closeButton;
    private ExoPlayer player;
    /**
     * False until showCloseButton runs, and cleared again in closeAd so the closed callback fires
     * once.
     */
    private boolean closable = false;

    /**
     * Runs on focus gain, once the decor view is attached; before that getRootWindowInsets can
     * return null, and below API 28 there is no cutout API.
     */
    private void applyCutoutMargin() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        var decorView = getWindow().getDecorView();
        var insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return;
        }
        var cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return;
        }
        // move button away from the arc of notch
        var params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The top margin becomes the cutout's safe top inset plus AdUtils.dp(this, 10.0f),
        // replacing any top margin the layout gave the button.
        params.topMargin = cutout.getSafeInsetTop() + (int) AdUtils.dp(this, 10.0f);
        closeButton.setLayoutParams(params);
    }

    private void closeAd() {
        if (closable == false) {
            AdLog.d("not closable, should not run to here");
            return;
        }
        // Cleared before finish so a back press and a tap in quick succession do not report the
        // close twice.
        closable = false;
        if (adFormat == AdFormat.Interstitial) {
            WelsaLinAds.onInterstitialClosed();
        } else if (adFormat == AdFormat.Rewarded) {
            WelsaLinAds.onRewardClosed();
        }
        finish();
    }

    private void hideSystemUi() {
        var decorView = getWindow().getDecorView();
        var opts = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                ;
        decorView.setSystemUiVisibility(opts);
    }

    private void openLandingPage(View view) {
        AdUtils.openLanding(this, adFormat, packageName, campaign);
    }

    private void onCloseClicked(View view) {
        closeAd();
    }

    private void releasePlayer() {
        if (player == null) {
            return;
        }
        // The listener is removed before release and the field is nulled, so the null checks in
        // onPause and onResume skip it afterwards.
        player.removeListener(playerListener);
        player.release();
        player = null;
    }

    private void showCloseButton() {
        closable = true;
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only prepares; playback begins when onResume, which follows onCreate, sets playWhenReady.
     */
    private void initPlayer() {
        var surfaceView = (SurfaceView) findViewById(R.id.video_surface);

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(playerListener);

        var mediaItem  = MediaItem.fromUri(Uri.parse(videoUrl));
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the close button has appeared, and super is not called, so the
        // default back action does not run.
        if (closable) {
            closeAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var intent = getIntent();
        packageName = intent.getStringExtra(IntentExtras.packageName);
        videoUrl = intent.getStringExtra(IntentExtras.videoUrl);
        campaign = intent.getStringExtra(IntentExtras.campaign);
        var formatName = intent.getStringExtra(IntentExtras.format);
        // The format extra must be an AdFormat name; valueOf throws on a missing or unknown value,
        // before the empty-field check below.
        adFormat = AdFormat.valueOf(formatName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(videoUrl)) {
            AdLog.d("Missing package or video");
            finish();
        } else {
            // Created on the thread running onCreate, the main thread, so the delayed
            // showCloseButton runs there too.
            this.handler = new Handler();
            setContentView(R.layout.activity_fullscreen);
            findViewById(R.id.landing_area).setOnClickListener(this::openLandingPage);
            closeButton = findViewById(R.id.close_button);
            closeButton.setOnClickListener(this::onCloseClicked);
            closeButton.setVisibility(View.INVISIBLE);

            // Interstitial waits 5000 ms and Rewarded 10000 ms; any other format posts with 0
            // delay, so the button appears on the next message-loop pass.
            long delay = 0;
            if (adFormat == AdFormat.Interstitial) {
                delay = 5000;
            } else if (adFormat == AdFormat.Rewarded) {
                delay = 10 * 1000;
            }
            handler.postDelayed(this::showCloseButton, delay);
            hideSystemUi();

            initPlayer();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyCutoutMargin();
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the bars are hidden again after returning to the activity.
        hideSystemUi();
        if (player != null) {
            // An ended video is rewound and replayed; otherwise playback continues from where
            // onPause stopped it.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
                player.play();
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    private final Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            AdLog.d("onPlaybackStateChanged => " + playbackState);
        }
    };
}
