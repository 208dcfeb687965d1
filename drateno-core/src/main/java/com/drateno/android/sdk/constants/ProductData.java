package com.drateno.android.sdk.constants;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

/**
 * A product bought, as the tracking events report it: the order and the store's answer.
 */
public class ProductData {
    private final ChannelPayInfo payInfo;
    private String response;

    public ProductData(ChannelPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ProductData{orderId=" + payInfo.getOrderId() + ", productId=" + payInfo.getProductId()
                + ", price=" + payInfo.getProductPrice() + " " + payInfo.getCurrency() + ", response=" + response + "}";
    }
}
