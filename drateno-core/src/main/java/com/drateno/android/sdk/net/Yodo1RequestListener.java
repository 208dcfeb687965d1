package com.drateno.android.sdk.net;

/**
 * Gets every answer, success or not, on the main thread.
 */
public abstract class Yodo1RequestListener {
    public abstract void onYodo1RequestComplete(Yodo1SDKResponse response);
}
