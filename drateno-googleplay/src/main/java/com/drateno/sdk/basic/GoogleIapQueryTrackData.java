package com.drateno.sdk.basic;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the environment and per-step results of a product query. toJson() serializes it.
 * timestamp is not written.
 */
public class GoogleIapQueryTrackData {
    public boolean isGmsAvailable;
    public String gmsVersion;
    public boolean isFromPlayStore;
    public boolean isPlayStoreInstalled;
    public boolean isPlayStoreEnabled;
    public String playStoreVersion;
    public long durationMs;
    public String payChannelCode;
    public long timestamp;
    public String result;

    public InitCheckResult initCheck;
    public PreQueryCheckResult preQueryCheck;
    public ProductDetailCheckResult queryProductDetail;

    /**
     * The label goes into the JSON. toJson() compares against it to decide whether error fields
     * are written.
     */
    public enum ResultStatus {
        SUCCESS("success"),
        FAIL("failed");
        public final String label;
        ResultStatus(String label) {
            this.label = label;
        }
    }

    /**
     * A nested step that is null is left out entirely. Its error_code and error_message appear
     * only when its result equals "failed".
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key when put() is given null, so unset string fields are missing,
            // not null.
            json.put("result", result);
            json.put("pay_channel_code", payChannelCode);
            json.put("duration_ms", durationMs);
            json.put("is_gms_available", isGmsAvailable);
            json.put("gms_version", gmsVersion);
            json.put("is_from_playstore", isFromPlayStore);
            json.put("is_playstore_installed", isPlayStoreInstalled);
            json.put("is_playstore_enabled", isPlayStoreEnabled);
            json.put("playstore_version", playStoreVersion);

            if (initCheck != null) {
                JSONObject initCheckJson = new JSONObject();
                initCheckJson.put("result", initCheck.result);

                // TextUtils.equals accepts null, so a null result counts as not failed and no
                // error fields are written.
                if (TextUtils.equals(ResultStatus.FAIL.label, initCheck.result)) {
                    initCheckJson.put("error_code", initCheck.errorCode);
                    initCheckJson.put("error_message", initCheck.errorMessage);
                }
                json.put("init_check", initCheckJson);
            }

            if (preQueryCheck != null) {
                JSONObject preQueryCheckJson = new JSONObject();
                preQueryCheckJson.put("result", preQueryCheck.result);

                if (TextUtils.equals(ResultStatus.FAIL.label, preQueryCheck.result)) {
                    preQueryCheckJson.put("error_code", preQueryCheck.errorCode);
                    preQueryCheckJson.put("error_message", preQueryCheck.errorMessage);
                }
                json.put("pre_query_check", preQueryCheckJson);
            }

            if (queryProductDetail != null) {
                JSONObject queryProductDetailJson = new JSONObject();
                queryProductDetailJson.put("result", queryProductDetail.result);

                if (TextUtils.equals(ResultStatus.FAIL.label, queryProductDetail.result)) {
                    queryProductDetailJson.put("error_code", queryProductDetail.errorCode);
                    queryProductDetailJson.put("error_message", queryProductDetail.errorMessage);
                }
                json.put("query_product_detail", queryProductDetailJson);
            }

        } catch (JSONException e) {
            // On a put() failure the object built so far is still returned.
            YLog.d("GoogleIAPQueryTrackData", e.getMessage());
        }

        return json;
    }

    /**
     * Each step result is expected to hold a ResultStatus label. Error fields are read only for
     * the FAIL label.
     */
    public static class InitCheckResult {
        public String result;
        public String errorCode;
        public String errorMessage;
    }

    public static class PreQueryCheckResult {
        public String result;
        public String errorCode;
        public String errorMessage;
    }

    public static class ProductDetailCheckResult {
        public String result;
        public String errorCode;
        public String errorMessage;
    }
}
