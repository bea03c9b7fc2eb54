/*
 * Builds each request URL from the base URL that init read plus the name as a path segment and the
 * account id as a query parameter. The request runs on one worker thread, so requests run one at a
 * time in call order. The outcome is posted to the main looper. request reads the account, so init
 * must run before it.
 */
package api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welsalin.ads.R;

import adcore.AdLog;

import auth.AccountProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the in-house ad server, whose base URL is the string resource welsalin_ad_server_url.
 * Requests run off the main thread; their callbacks come back on it.
 */
public class ApiClient {
    public interface Callback {
        void onResult(boolean success, String body);
    }

    private static ApiClient instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * A single thread queues requests in the order they are made.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl;
    private AccountProvider account;

    public void init(Context context, AccountProvider account) {
        this.baseUrl = context.getString(R.string.welsalin_ad_server_url);
        this.account = account;
    }

    /**
     * Asks the server for `name` on behalf of the account. No connection, or an answer other than
     * 200, calls back with success false.
     */
    public void request(String name, Callback callback) {
        var url = Uri.parse(baseUrl).buildUpon().appendPath(name)
                .appendQueryParameter("account", account.getAccountId()).build().toString();
        worker.execute(() -> {
            boolean success = false;
            String body = null;
            HttpURLConnection connection = null;
            try {
                AdLog.d("Request " + url);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Only 200 counts as success; any other status, 204 included, calls back with
                // false and a null body.
                success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                if (success) {
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } else {
                    AdLog.d("Request " + name + " failed: HTTP " + connection.getResponseCode());
                }
            } catch (IOException e) {
                // Reached also when reading the body of a 200 fails, so success is reset and the
                // body stays null.
                success = false;
                AdLog.d("Request " + name + " failed: " + e.getLocalizedMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Copied into final locals so the posted lambda can capture them.
            final boolean ok = success;
            final String text = body;
            // The callback always runs on the main thread, whatever the outcome.
            mainHandler.post(() -> callback.onResult(ok, text));
        });
    }
}
