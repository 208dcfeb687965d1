/*
 * Holds one product or order record passed between the channel and the game, and it is
 * Serializable so the whole record can travel as one object. Most members are plain getters and
 * setters. repeated defaults to the Consumables code 1, discount to 1.0 and autoRenewing to true.
 * getPriceDisplay builds a currency-prefixed price string from currency and productPrice when none
 * was set, and keeps it.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.sdk.adapter.constants.SkuType;

import java.io.Serializable;

/**
 * Description：渠道服商品信息配置
 *
 */
public class ChannelPayInfo implements Serializable {
    private String orderId;//下单订单号
    private String productId;//商品ID
    private String productName;//商品名字
    private String productDesc;//商品描述
    private double productPrice;//商品价格
    private String currency;//货币
    private int coin;//金币数量
    /**
     * Holds a SkuType code, read through isRepeated and turned back into a constant with
     * SkuType.getEntry. Despite the getter name it is an int, not a boolean.
     */
    private int repeated = SkuType.Consumables.val();//商品类型，见SkuType，默认为消耗型商品
    private String response;//渠道服SDK支付回调透传参数
    private String extra;//渠道服SDK支付回调透传参数,也可用于透传其他信息
    /**
     * Stays null until setPriceDisplay is called or getPriceDisplay fills it on first use.
     */
    private String priceDisplay;//包含货币单位的价格，优先于productPrice使用。
    private String channelFid; //渠道路由参数

    /**
     * 1.0 means no discount. No code in this class applies it to productPrice.
     */
    private double discount = 1.0;// 打折系数
    private long paytime;// 交易时间
    private long expiresTime;// 订阅商品过期时间
    private boolean autoRenewing = true;// 是否自动续费

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Returns the SkuType int code, for example 1 for Consumables.
     */
    public int isRepeated() {
        return repeated;
    }

    public void setIsRepeated(int repeated) {
        this.repeated = repeated;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Builds the value only when the field is null or empty. CNY gives ¥, EUR gives €, and any
     * other or null currency gives $. For example, EUR with productPrice 4.99 gives €4.99, and a
     * price of 5 gives €5.0 because the double is concatenated as is.
     */
    public String getPriceDisplay() {
        if (TextUtils.isEmpty(priceDisplay)) {
            if ("CNY".equals(currency)) {
                priceDisplay = "¥" + productPrice;
            } else if ("EUR".equals(currency)) {
                priceDisplay = "€" + productPrice;
            } else {
                priceDisplay = "$" + productPrice;
            }
        }
        // The built string is cached in the field, so later changes to currency or productPrice do
        // not show until setPriceDisplay clears or replaces it.
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getChannelFid() {
        return channelFid;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    /**
     * The accessors are spelled with a lower-case e, and callers must use getexpiresTime and
     * setexpiresTime exactly so.
     */
    public long getexpiresTime() {
        return expiresTime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    @Override
    public String toString() {
        // priceDisplay is printed as stored, so it shows null if getPriceDisplay was never called
        // and no value was set.
        return "ChannelPayInfo{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productPrice=" + productPrice +
                ", currency='" + currency + '\'' +
                ", coin=" + coin +
                ", isRepeated=" + repeated +
                ", response='" + response + '\'' +
                ", extra='" + extra + '\'' +
                ", priceDisplay='" + priceDisplay + '\'' +
                ", channelFid='" + channelFid + '\'' +
                ", discount=" + discount +
                ", paytime=" + paytime +
                ", expiresTime=" + expiresTime +
                ", autoRenewing=" + autoRenewing +
                '}';
    }
}
