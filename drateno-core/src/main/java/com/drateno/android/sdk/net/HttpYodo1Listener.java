package com.drateno.android.sdk.net;

import org.json.JSONObject;

/**
 * Gets, on the main thread, onSuccess for an HTTP 2xx answer whose body is a JSON object, and
 * onFailure for any other answer or none (status -1).
 */
public abstract class HttpYodo1Listener {
    public abstract void onSuccess(int statusCode, String response, JSONObject object);

    public abstract void onFailure(int statusCode, String response);
}
