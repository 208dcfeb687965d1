/*
 * Stand-in for the Google Play Billing client API (served only as an AAR that needs the Play
 * Store app): only the members this project calls. See PlayStoreStandIn for what it answers.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
