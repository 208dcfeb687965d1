/*
 * Stand-in for the order server that Yodo1OPSBuilder addresses (the game's server, not part of
 * this project): a small HTTP server on loopback, at the address the settings' ops_base_url names.
 * It answers the three order calls from the request itself: it checks the request's sign and that
 * a purchase token is given, and answers error_code 0 with a delivered status, or a non-zero
 * error_code when a check fails.
 */
package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

public final class OrderServer {
    public static final int ERROR_BAD_REQUEST = 1001;
    public static final int ERROR_SIGN = 1002;
    public static final int ERROR_NO_TOKEN = 1003;
    /** Goods delivered. */
    public static final int STATUS_DELIVERED = 1;
    static final long SUBSCRIPTION_PERIOD_MS = TimeUnit.DAYS.toMillis(30);

    private static HttpServer server;

    /** Starts the server at baseUrl (http://127.0.0.1:port/...) once; later calls do nothing. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI base = URI.create(baseUrl);
        String path = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
        HttpServer http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext(path + "payment/syncOrderInfo", exchange -> answer(exchange, false));
        http.createContext(path + "payment/syncOrderSubscriptions", exchange -> answer(exchange, true));
        http.createContext(path + "payment/querySubscriptionsInfo", exchange -> answer(exchange, true));
        http.start();
        server = http;
    }

    private static void answer(HttpExchange exchange, boolean subscription) throws IOException {
        JSONObject answer;
        try {
            answer = verify(new JSONObject(read(exchange.getRequestBody())), subscription);
        } catch (Exception e) {
            answer = error(ERROR_BAD_REQUEST, "not a JSON request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The request is {"sign": ..., "data": {...}}: sign is MD5("payment" + orderId), or for a
     * subscription MD5("payment" + subscription_id + timestamp); data.token is the purchase token.
     * A subscription's answer adds its start, the request's timestamp, and its end a period later.
     */
    static JSONObject verify(JSONObject request, boolean subscription) throws Exception {
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            return error(ERROR_BAD_REQUEST, "no data");
        }
        String signed = subscription ? data.optString("subscription_id") + data.optString("timestamp")
                : data.optString("orderId");
        if (!md5("payment" + signed).equals(request.optString("sign"))) {
            return error(ERROR_SIGN, "sign does not match");
        }
        if (data.optString("token").isEmpty()) {
            return error(ERROR_NO_TOKEN, "no purchase token");
        }
        JSONObject answer = new JSONObject().put("error_code", 0).put("status", STATUS_DELIVERED)
                .put("orderId", data.optString("orderId"));
        if (subscription) {
            long start = data.getLong("timestamp");
            answer.put("startTimestamp", start).put("endTimestamp", start + SUBSCRIPTION_PERIOD_MS);
        }
        return answer;
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
