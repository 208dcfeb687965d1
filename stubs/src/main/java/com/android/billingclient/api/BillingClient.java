/*
 * Stand-in for the Google Play Billing client API (served only as an AAR that needs the Play
 * Store app): only the members this project calls. See PlayStoreStandIn for what it answers.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * A connection to the device's store, PlayStoreStandIn. Listeners are called on the main
 * thread, after the call that asked.
 */
public class BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private PlayStoreStandIn store() {
        return PlayStoreStandIn.of(context);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.of(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready.");
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects when the device has the Play Store app; else billing is unavailable. */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            if (store().hasPlayStore(context)) {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            } else {
                listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<ProductDetails> found = ready ? store().find(params.products) : Collections.emptyList();
        main.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<Purchase> owned = ready ? store().owned(params.productType) : Collections.emptyList();
        main.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /**
     * Starts the purchase of the first product: the purchases listener hears ITEM_ALREADY_OWNED
     * while an earlier purchase of it is not consumed, else USER_CANCELED, unless a test made the
     * next billing flow paid; then it hears OK and the new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy.");
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        PlayStoreStandIn store = store();
        final BillingResult answer;
        final List<Purchase> purchases;
        if (store.owns(product.getProductId())) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            purchases = null;
        } else if (store.takeNextFlowPaid()) {
            answer = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(store.recordPurchase(product.getProductId()));
        } else {
            answer = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            purchases = null;
        }
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = !ready ? disconnected() : store().consume(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = !ready ? disconnected() : store().acknowledge(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
