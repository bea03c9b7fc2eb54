/*
 * Inline video card for an MRect ad, inflated from a layout and placed by WelsaLinAds.
 * onFinishInflate finds the video surface and makes the whole view report clicks for the bound ad;
 * bindAd then starts a looping, cropped ExoPlayer on the ad's local video. setRect positions the
 * card, setVisible pauses or resumes playback along with visibility, and release frees the player.
 */
package com.welsalin.ads.v2;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.welsalin.ads.R;

import adcore.AdFormat;
import adcore.AdInfo;
import adcore.AdLog;

public class MRectVideoView extends RelativeLayout {
    private AdInfo ad;
    private ExoPlayer player;
    private SurfaceView surfaceView;

    public MRectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onViewClicked(View view) {
        AdLog.d("OnClick");
        AdUtils.reportClick(ad, AdFormat.MRect);
    }

    /**
     * Only the first call builds a player; later ones return here, so rebinding changes the ad
     * reported on click but not the video shown.
     */
    private void setUrl(String url) {
        if (player != null) {
            AdLog.d("Already setUrl");
            return;
        }
        player = new ExoPlayer.Builder(getContext()).build();
        player.setVideoSurfaceView(surfaceView);
        var mediaItem  = MediaItem.fromUri(Uri.parse(url));
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        // Fills the whole surface and crops the overflow, so the video keeps its aspect ratio at
        // any card size.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    public void bindAd(AdInfo ad) {
        this.ad = ad;
        setUrl("file:///" + ad.getMRectVideo().getPath());
    }

    /**
     * Stops the video and frees its player, once the card is removed.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Builds FrameLayout params, so the parent must be a FrameLayout; x and y become left and top
     * margins from its top-left corner.
     */
    public void setRect(int x, int y, int width, int height) {
        var lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be found before bindAd, because setUrl attaches the player to this surface.
        surfaceView = findViewById(R.id.video_surface);
        setClickable(true);
        setOnClickListener(this::onViewClicked);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            setVisibility(View.VISIBLE);
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            setVisibility(View.GONE);
        }
    }
}
