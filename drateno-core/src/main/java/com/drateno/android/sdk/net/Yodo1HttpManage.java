/*
 * Sends a JSON body by POST on a pool thread and hands the status and body, on the main thread, to
 * one of two listener styles. Both public post methods wrap their listener in an Answer and call
 * the private post, which does the network work and posts the answer to mainHandler; the two
 * differ only in how they turn status and body into a result.
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON over HTTP off the main thread and answers on the main thread.
 */
public class Yodo1HttpManage {
    private static final String TAG = "Yodo1HttpManage";
    private static final int TIMEOUT_MS = 10000;
    private static final Yodo1HttpManage instance = new Yodo1HttpManage();

    /**
     * A cached pool makes or reuses a thread for each request, so requests do not wait on one
     * another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Yodo1HttpManage getInstance() {
        return instance;
    }

    public void post(String url, JSONObject body, final Yodo1RequestListener listener) {
        // status / 100 == 2 maps any 2xx to 0: 201 gives 0, 404 stays 404, and -1 for no answer
        // stays -1, since -1 / 100 is 0.
        post(url, body, (status, response) -> listener.onYodo1RequestComplete(
                new Yodo1SDKResponse(status / 100 == 2 ? 0 : status, response)));
    }

    public void post(String url, JSONObject body, final HttpYodo1Listener listener) {
        post(url, body, (status, response) -> {
            JSONObject object = null;
            // Only a 2xx body is parsed; a 2xx whose body is not a JSON object goes to onFailure
            // with its 2xx status.
            if (status / 100 == 2) {
                try {
                    object = new JSONObject(response);
                } catch (Exception e) {
                    YLog.d(TAG, "answer is not a JSON object: " + response);
                }
            }
            if (object != null) {
                listener.onSuccess(status, response, object);
            } else {
                listener.onFailure(status, response);
            }
        });
    }

    private interface Answer {
        void on(int status, String response);
    }

    private void post(final String url, final JSONObject body, final Answer answer) {
        executor.execute(() -> {
            // Stays -1 when anything fails before the status is read, such as no connection or a
            // timeout.
            int status = -1;
            String response = "";
            HttpURLConnection connection = null;
            try {
                YLog.d(TAG, "post " + url + " " + body);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                // From 400 up the body comes on the error stream, which may be null, in which case
                // the body is empty.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                response = in == null ? "" : read(in);
                YLog.d(TAG, "answer " + status + " " + response);
            } catch (Exception e) {
                YLog.e(TAG, "post " + url + " failed", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final int finalStatus = status;
            final String finalResponse = response;
            // Reached after success and failure alike, so every post gets exactly one answer, on
            // the main thread.
            mainHandler.post(() -> answer.on(finalStatus, finalResponse));
        });
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
