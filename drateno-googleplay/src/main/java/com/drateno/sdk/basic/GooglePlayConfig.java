package com.drateno.sdk.basic;

/**
 * Static state shared by the Play adapters. playerId stays empty until a player loads. publishKey
 * stays empty until application create.
 */
public class GooglePlayConfig {
    public static String publishKeyName = "google_publish_key";
    public static String publishKey = "";
    public static String playerId = "";

    public static String productIdKey = "productId";
    public static String productNameKey = "productName";
    public static String productDescKey = "productDesc";
    public static String productPriceKey = "productPrice";
    public static String isRepeatedKey = "isRepeated";

    public static String currencyKey = "currency";
    public static String coinKey = "coin";
    public static String fidKey = "fid";
}
