/*
 * Writes each purchase event as one info line under TAG; the shared instance holds no state, so
 * calls may come in any order.
 */
package com.drateno.android.sdk.purchase;

import android.content.Context;

import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * Purchase tracking events. The analytics back end is not part of this project: each event goes
 * to the log.
 */
public class Yodo1PurchaseDataAnalytics {
    public static final String TAG = "Yodo1PurchaseDataAnalytics";
    private static final Yodo1PurchaseDataAnalytics instance = new Yodo1PurchaseDataAnalytics();

    public static Yodo1PurchaseDataAnalytics getInstance() {
        return instance;
    }

    /**
     * Logs the query data as JSON text, and nothing else is kept.
     */
    public void track_iap_query_products(JSONObject data) {
        YLog.i(TAG, "track_iap_query_products " + data);
    }

    /**
     * All arguments go into one line, the product through ProductData's toString; context is not
     * used.
     */
    public void track_iap_verify_order(Context context, ProductData productData, String channel, boolean success,
                                       int errorCode, String errorMessage, long durationMs, String scene) {
        YLog.i(TAG, "track_iap_verify_order channel=" + channel + " success=" + success + " errorCode=" + errorCode
                + " errorMessage=" + errorMessage + " durationMs=" + durationMs + " scene=" + scene + " " + productData);
    }
}
