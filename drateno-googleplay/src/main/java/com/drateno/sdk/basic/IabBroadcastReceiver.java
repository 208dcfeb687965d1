package com.drateno.sdk.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast to the given listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface OnBroadcastListener {
        void onBroadcast();
    }

    private final OnBroadcastListener listener;

    public IabBroadcastReceiver(OnBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is accepted at construction; broadcasts are then received and ignored.
        // The intent is never passed on.
        if (listener != null) {
            listener.onBroadcast();
        }
    }
}
