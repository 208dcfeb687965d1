/*
 * Stand-in for the Google Play Billing client API (served only as an AAR that needs the Play
 * Store app): only the members this project calls. See PlayStoreStandIn for what it answers.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
