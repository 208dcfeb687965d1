/*
 * Stand-in for the Play Store app's billing service on a device (the store this project's
 * billing client talks to). One per application: a product catalogue that a test fills, and the
 * purchases made. It answers unpaid: a billing flow ends in USER_CANCELED unless a test's own call
 * to nextBillingFlowPaid made it paid. Consuming removes a purchase; acknowledging marks it.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class PlayStoreStandIn {
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final Map<Context, PlayStoreStandIn> stores = new WeakHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final String packageName;
    private final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /** Purchases not consumed, by token. */
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private boolean nextFlowPaid;

    private PlayStoreStandIn(Context app) {
        packageName = app.getPackageName();
    }

    /** The store of the application that context belongs to. */
    public static synchronized PlayStoreStandIn of(Context context) {
        Context app = context.getApplicationContext();
        PlayStoreStandIn store = stores.get(app);
        if (store == null) {
            store = new PlayStoreStandIn(app);
            stores.put(app, store);
        }
        return store;
    }

    /** For tests: puts a product on sale. productType is BillingClient.ProductType's. */
    public synchronized void addProduct(String productId, String productType, String title, String description,
                                        long priceAmountMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId, productType, title, description, priceAmountMicros, currencyCode));
    }

    /** For tests: the next billing flow ends paid instead of cancelled by the user. */
    public synchronized void nextBillingFlowPaid() {
        nextFlowPaid = true;
    }

    /** For tests, and the paid billing flow: a paid purchase of productId, which the app then owns. */
    public synchronized Purchase recordPurchase(String productId) {
        ProductDetails product = catalogue.get(productId);
        if (product == null) {
            throw new IllegalArgumentException("not in the catalogue: " + productId);
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", BillingClient.ProductType.SUBS.equals(product.getProductType()));
            Purchase purchase = signed(json);
            purchases.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in signs a purchase with the SHA-256 digest of its JSON, in Base64. */
    private static Purchase signed(JSONObject json) throws Exception {
        String text = json.toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
    }

    boolean hasPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    synchronized boolean takeNextFlowPaid() {
        boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        return paid;
    }

    synchronized List<ProductDetails> find(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            ProductDetails details = catalogue.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    private String typeOf(Purchase purchase) {
        ProductDetails product = catalogue.get(purchase.getProducts().get(0));
        return product == null ? BillingClient.ProductType.INAPP : product.getProductType();
    }

    synchronized List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (typeOf(purchase).equals(productType)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    synchronized boolean owns(String productId) {
        for (Purchase purchase : purchases.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    synchronized boolean consume(String purchaseToken) {
        return purchases.remove(purchaseToken) != null;
    }

    synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = purchases.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            purchases.put(purchaseToken, signed(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)));
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
