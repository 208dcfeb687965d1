/*
 * Static settings for the GooglePlay channel: the publish key's property name and loaded value,
 * the channel code used for adapter lookup, a user id, and product field names.
 */
package com.drateno.sdk.basic;

public class SdkConfigGoogle
{
    public static String KEY_GOOGLE_PUBLISH_KEY = "google_publish_key";
    /**
     * Stays empty until BasicAdapterGooglePlay.onApplicationCreate assigns it.
     */
    public static String GOOGLE_PUBLISH_KEY = "";

    public static final String TAG = "ChannelAdapterGooglePlay";

    public static final String CHANNEL_CODE = "GooglePlay";

    public static String userid = "";

    // product
    public static String ELEMENT_PRODUCT_ID = "productId";
    public static String ELEMENT_PRODUCT_NAME = "productName";
    public static String ELEMENT_PRODUCT_DESC = "productDesc";
    public static String ELEMENT_PRODUCT_PRICE = "productPrice";
    public static String ELEMENT_PRODUCT_REPEATED = "isRepeated";
    public static String ELEMENT_PRODUCT_CURRENCY = "currency";
    public static String ELEMENT_PRODUCT_COIN = "coin";
    public static String ELEMENT_PRODUCT_FID = "fid";
}
