/*
 * Every screen extends this class to reach the school's API. callApi joins a path to the
 * configured base url and runs the request on a worker thread that all screens share. It then
 * hands the body back on the UI thread, where subclasses parse it with the shared GSON.
 */
package br.com.welronor.agendatellme.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.util.ConfigHelper;

/**
 * Base activity of the app's screens: opens the image gallery and calls the school's API.
 */
public class ApiActivity extends Activity {
    private static final String TAG = "ApiActivity";
    /**
     * Static and single-threaded, so requests from every screen run one at a time, in the order
     * they were submitted; a slow answer delays all later ones.
     */
    private static final ExecutorService API_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Shared by the subclasses to parse API bodies into entities; the pattern is what date fields
     * such as Timeline.sentDate are read with.
     */
    protected static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    public interface ApiCallback {
        void onResponse(String body);
    }

    public void openImageGallery(String fileName, String url) {
        startActivity(new Intent(this, MediaGalleryDetailActivity.class)
                .putExtra("extra_url", url)
                .putExtra("extra_file_name", fileName));
    }

    /**
     * Sends one request to the API on a background thread. The body of a successful answer goes to
     * the callback on the UI thread; an unreachable API or an error answer shows a short Toast.
     */
    protected void callApi(String method, String path, ApiCallback callback) {
        // Plain concatenation with no separator added: callers pass paths such as "timeline" or
        // "check/7", so the configured base must already end where a path can follow.
        String url = new ConfigHelper(this).apiUrl + path;
        API_EXECUTOR.execute(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // Integer division keeps only the class of the status: 204 / 100 = 2 reads the
                // body, while 404 / 100 = 4 only logs it and leaves body null.
                if (connection.getResponseCode() / 100 == 2) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        // An empty success body joins to "", not null, so it reaches the callback
                        // rather than the Toast.
                        body = reader.lines().collect(Collectors.joining("\n"));
                    }
                } else {
                    Log.w(TAG, method + " " + url + ": " + connection.getResponseCode());
                }
            } catch (IOException e) {
                Log.w(TAG, method + " " + url, e);
            }
            // body is reassigned above, so the lambda needs this effectively final copy; null here
            // stands for either failure path.
            final String response = body;
            runOnUiThread(() -> {
                if (response == null) {
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                } else {
                    callback.onResponse(response);
                }
            });
        });
    }
}
