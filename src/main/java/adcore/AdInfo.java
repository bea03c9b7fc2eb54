/*
 * Holds one ad read from server JSON with optString, so an absent key yields an empty string
 * rather than an exception. A format counts as ready only when its URL is non-empty and the file
 * that AdManager's resolveAssetPath gives for that URL exists.
 */
package adcore;

import android.text.TextUtils;

import com.welsalin.ads.v2.AdManager;

import java.io.File;

import org.json.JSONObject;

/**
 * One ad from the server: the advertised app's package, the URLs of its videos and its campaign.
 * A format is ready only once its video is in the cache.
 */
public class AdInfo {
    private final String packageName;
    private final String fullscreenVideoUrl;
    private final String mrectVideoUrl;
    private final String campaign;

    public AdInfo(JSONObject json) {
        packageName = json.optString("package");
        fullscreenVideoUrl = json.optString("fullscreen_video");
        mrectVideoUrl = json.optString("mrect_video");
        campaign = json.optString("campaign");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFullscreenVideoUrl() {
        return fullscreenVideoUrl;
    }

    public String getMRectVideoUrl() {
        return mrectVideoUrl;
    }

    public String getCampaign() {
        return campaign;
    }

    /**
     * Gives a File whether or not the URL is empty or the video exists; isFullscreen is the check
     * for both.
     */
    public File getFullscreenVideo() {
        return cachedFile(fullscreenVideoUrl);
    }

    public File getMRectVideo() {
        return cachedFile(mrectVideoUrl);
    }

    public boolean isFullscreen() {
        return isCached(fullscreenVideoUrl);
    }

    public boolean isMRect() {
        return isCached(mrectVideoUrl);
    }

    /**
     * The empty test comes first, so no cache path is resolved for an ad that has no video of this
     * kind.
     */
    private static boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && cachedFile(url).isFile();
    }

    private static File cachedFile(String url) {
        return new File(AdManager.getInstance().resolveAssetPath(url));
    }
}
