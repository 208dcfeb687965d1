/*
 * Collects tracking data for a product-details query in the purchase flow and serializes it to a
 * JSONObject. The top-level fields describe the whole query, its duration and the store and
 * services state on the device. Three optional sub-results record the init check, the pre-query
 * check and the detail query itself. toJson writes each sub-result only when it is set, and writes
 * its error fields only when its result equals the FAIL name.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP_QUERY 里面的埋点数据
 */
public class IAPQueryTrackData {

    public String result; // "success" 或 "failed"
    public String pay_channel_code;
    /**
     * toJson never writes startTime; only duration_ms appears in the output.
     */
    public long startTime; //起始时间
    public long duration_ms; // 耗时
    public boolean is_from_playstore;
    public boolean is_gms_available;
    public boolean is_playstore_installed;
    public boolean is_playstore_enabled;
    public String gms_version;
    public String playstore_version;

    public InitCheckResult init_check;
    public PreQueryCheckResult pre_query_check;
    public QueryProductDetailResult query_product_detail;

    public static class InitCheckResult {
        public String result; // "success" 或 "failed"
        public String error_code;
        public String error_message;
    }

    public static class PreQueryCheckResult {
        public String result; // "success" 或 "failed"
        public String error_code;
        public String error_message;
    }

    public static class QueryProductDetailResult {
        public String result; // "success" 或 "failed"
        public String error_code;
        public String error_message;
    }

    /**
     * These name strings are what each result field is compared against in toJson.
     */
    public enum QueryProgressResult {
        SUCCESS("success"),
        FAIL("failed");
        public final String name;
        QueryProgressResult(String name) {
            this.name = name;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so null strings such as gms_version or
        // playstore_version are left out of the output instead of being written as null.
        try {
            jsonObject.put("result", result);
            jsonObject.put("pay_channel_code", pay_channel_code);
            jsonObject.put("duration_ms", duration_ms);
            jsonObject.put("is_gms_available", is_gms_available);
            jsonObject.put("gms_version", gms_version);
            jsonObject.put("is_from_playstore", is_from_playstore);
            jsonObject.put("is_playstore_installed", is_playstore_installed);
            jsonObject.put("is_playstore_enabled", is_playstore_enabled);
            jsonObject.put("playstore_version", playstore_version);

            // For example, an init_check with result "failed" gives result, error_code and
            // error_message, while "success" gives only result.
            if (init_check != null) {
                JSONObject initCheckObj = new JSONObject();
                initCheckObj.put("result", init_check.result);
                // TextUtils.equals counts null as equal only to null, so a null or "success"
                // result never writes the error fields.
                if (TextUtils.equals(QueryProgressResult.FAIL.name, init_check.result)) {
                    initCheckObj.put("error_code", init_check.error_code);
                    initCheckObj.put("error_message", init_check.error_message);
                }
                jsonObject.put("init_check", initCheckObj);
            }

            if (pre_query_check != null) {
                JSONObject preQueryObj = new JSONObject();
                preQueryObj.put("result", pre_query_check.result);
                if (TextUtils.equals(QueryProgressResult.FAIL.name, pre_query_check.result)) {
                    preQueryObj.put("error_code", pre_query_check.error_code);
                    preQueryObj.put("error_message", pre_query_check.error_message);
                }
                jsonObject.put("pre_query_check", preQueryObj);
            }

            if (query_product_detail != null) {
                JSONObject queryProductDetailObj = new JSONObject();
                queryProductDetailObj.put("result", query_product_detail.result);
                if (TextUtils.equals(QueryProgressResult.FAIL.name, query_product_detail.result)) {
                    queryProductDetailObj.put("error_code", query_product_detail.error_code);
                    queryProductDetailObj.put("error_message", query_product_detail.error_message);
                }
                jsonObject.put("query_product_detail", queryProductDetailObj);
            }

        } catch (JSONException e) {
            YLog.d("GoogleIAPQueryTrackData", e.getMessage());
        }
        return jsonObject;
    }
}
