package com.drateno.android.sdk.kit;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * The JSON object in json, or null when json holds none.
     */
    public static JSONObject toJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            YLog.d("JsonUtils", "not a JSON object: " + json);
            return null;
        }
    }
}
