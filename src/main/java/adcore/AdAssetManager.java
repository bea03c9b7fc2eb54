package adcore;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.v2.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the ads' videos in AdManager's cache dir: downloads the missing ones in the background
 * and deletes those that no ad uses any more.
 */
public class AdAssetManager {
    private static final String VIDEO_SUFFIX = ".video";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * The videos go to AdManager's cache dir, so nothing of the context is kept.
     */
    public AdAssetManager(Context context) {
    }

    /**
     * The cache file of a URL: named by the URL's SHA-1, so one URL always maps to one file.
     */
    public String resolvePath(String url) {
        return new File(AdManager.getInstance().getCacheDir(), sha1(url) + VIDEO_SUFFIX).getPath();
    }

    public void sync(List<AdInfo> ads) {
        var urls = new ArrayList<String>();
        for (var ad : ads) {
            for (var url : new String[] {ad.getFullscreenVideoUrl(), ad.getMRectVideoUrl()}) {
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        worker.execute(() -> syncNow(urls));
    }

    private void syncNow(List<String> urls) {
        Set<String> used = new HashSet<>();
        for (var url : urls) {
            var file = new File(resolvePath(url));
            used.add(file.getName());
            if (!file.isFile()) {
                download(url, file);
            }
        }
        var cached = AdManager.getInstance().getCacheDir().listFiles();
        if (cached == null) {
            return;
        }
        for (var file : cached) {
            if (file.getName().endsWith(VIDEO_SUFFIX) && !used.contains(file.getName())) {
                AdLog.d("Delete unused video " + file.getName());
                file.delete();
            }
        }
    }

    /**
     * Downloads into a temporary file first, so a video is in the cache only once it is whole.
     */
    private void download(String url, File target) {
        var temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AdLog.d("Video download failed: " + url + " => " + connection.getResponseCode());
                return;
            }
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                in.transferTo(out);
            }
            if (temp.renameTo(target)) {
                AdLog.d("Cached video " + url);
            }
        } catch (IOException e) {
            AdLog.d("Video download failed: " + url + " => " + e.getLocalizedMessage());
        } finally {
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String sha1(String text) {
        try {
            var digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            var hex = new StringBuilder();
            for (var b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
