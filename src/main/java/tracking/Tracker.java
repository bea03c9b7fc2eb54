/*
 * init builds the events URL by adding the path segment "events" to the ad server's base URL. Each
 * track call wraps the name and the params into one JSON body and posts it on a single worker
 * thread, so posts go out in call order. Events tracked before init are logged and dropped.
 */
package tracking;

import android.content.Context;
import android.net.Uri;

import com.welsalin.ads.R;

import adcore.AdLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Reports events to the in-house ad server, once init has run; before that they are dropped.
 */
public class Tracker {
    private static Tracker instance;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Stays null until init runs, and track checks it for that reason.
     */
    private String eventsUrl;

    public void init(Context context) {
        eventsUrl = Uri.parse(context.getString(R.string.welsalin_ad_server_url)).buildUpon()
                .appendPath("events").build().toString();
    }

    public void track(String name, String paramsJson) {
        if (eventsUrl == null) {
            AdLog.d("Tracker not ready, dropped " + name);
            return;
        }
        // Only the name is quoted; the params are inserted as they are, so they must already be
        // JSON text. For example, "click" and {"a":1} give {"name":"click","params":{"a":1}}.
        var body = "{\"name\":" + JSONObject.quote(name) + ",\"params\":"
                + paramsJson + "}";
        // The URL is read now, so the queued post uses the one current at call time.
        var url = eventsUrl;
        worker.execute(() -> post(url, body));
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The response code is only logged; a failed post is never retried.
            AdLog.d("Tracked " + body + " => " + connection.getResponseCode());
        } catch (IOException e) {
            AdLog.d("Track failed: " + e.getLocalizedMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
