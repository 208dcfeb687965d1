/*
 * Receives the billing client's connection events and passes each one to the UI thread as a
 * runnable, which settles the adapter's queued init callbacks. It holds the adapter, whose
 * initCallbacks list those runnables drain, and the activity, which is used only for
 * runOnUiThread.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.drateno.android.sdk.kit.YLog;

class BillingStateListener implements BillingClientStateListener {
    final GooglePlayPayAdapter adapter;
    final Activity activity;

    BillingStateListener(GooglePlayPayAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        YLog.i(TAG, "BillingClientStateListener onBillingSetupFinished billingResult:" + billingResult);
        // Handing off through runOnUiThread means every init callback runs on the UI thread,
        // whatever thread the billing library reports on.
        activity.runOnUiThread(new BillingReadyRunnable(this, billingResult));
    }

    @Override
    public void onBillingServiceDisconnected() {
        YLog.i(TAG, "BillingClientStateListener onBillingServiceDisconnected");
        activity.runOnUiThread(new BillingDisconnectRunnable(this));
    }
}
