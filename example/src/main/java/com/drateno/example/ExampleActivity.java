/*
 * Each step starts the next one from its callback: the product answer leads to buy, the pay result
 * to login, either login outcome to payAlipay, and the ALIPAY result sets done, which Example
 * polls. Lifecycle calls are forwarded to each channel through ExampleApplication.eachChannel,
 * after super on the way up and before super on the way down.
 */
package com.drateno.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's main Activity: it forwards its lifecycle to the channels, then queries the GooglePlay
 * products and buys one, logs in to GooglePlay, and pays an ALIPAY order, printing each result.
 */
public class ExampleActivity extends Activity {
    /**
     * Set by the last callback and read by Example.run's loop, and volatile makes the write
     * visible to that loop whichever thread the callback runs on.
     */
    static volatile boolean done;

    /**
     * Prints the call and its results as "call -> [a, b]".
     */
    private static void print(String call, Object... results) {
        System.out.println(call + " -> " + Arrays.toString(results));
    }

    private static ChannelAdapterBase channel(String code) {
        return ChannelAdapterFactory.getInstance().getChannelAdapter(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExampleApplication.eachChannel(basic -> basic.onActivityCreate(this));
        boolean started = channel("GooglePlay").getPayAdapter().requestProductInfo(this,
                Yodo1ProductFactory.getInstance().getAllProduct(), (status, products) -> {
                    List<String> shown = new ArrayList<>();
                    // A failed query can deliver null products, so an empty list is used for
                    // display.
                    for (ChannelPayInfo product : products == null ? new ArrayList<ChannelPayInfo>() : products) {
                        shown.add(product.getProductId() + " " + product.getPriceDisplay());
                    }
                    print("GooglePlay requestProductInfo callback", status, shown);
                    // buy is called even when products is null, and then it goes straight to
                    // login.
                    buy(products);
                });
        print("GooglePlay requestProductInfo", started);
    }

    /**
     * Picks the item whose product id is gem_100, the last one if several match. If none matches,
     * the purchase is skipped and the chain carries on at login.
     */
    private void buy(List<ChannelPayInfo> products) {
        ChannelPayInfo product = null;
        for (ChannelPayInfo item : products == null ? new ArrayList<ChannelPayInfo>() : products) {
            if ("gem_100".equals(item.getProductId())) {
                product = item;
            }
        }
        if (product == null) {
            login();
            return;
        }
        product.setOrderId("example-order-1");
        print("GooglePlay createOrderExtra", channel("GooglePlay").getPayAdapter().createOrderExtra(product, null));
        channel("GooglePlay").getPayAdapter().pay(this, product, null, null, Yodo1OpsUser.getInstance().getUser(),
                (status, code, msg) -> {
                    print("GooglePlay pay gem_100 callback", status, code, msg);
                    // Login follows whatever the pay result was.
                    login();
                });
    }

    private void login() {
        // Both login outcomes go on to payAlipay, so the chain reaches the ALIPAY step even when
        // sign-in fails.
        boolean started = channel("GooglePlay").getAccountAdapter().login(this, false, null, new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String playerId, String token, String extra) {
                print("GooglePlay login onLogin", playerId, token, extra);
                payAlipay();
            }

            @Override
            public void onFailed(int channelCode, int errorCode, String errMsg) {
                print("GooglePlay login onFailed", channelCode, errorCode, errMsg);
                payAlipay();
            }
        });
        print("GooglePlay login", started);
    }

    /** An ALIPAY order, with the order response that the game's server gives for it. */
    private void payAlipay() {
        ChannelPayInfo order = new ChannelPayInfo();
        order.setOrderId("example-order-2");
        order.setProductId("gem_100");
        order.setProductName("100 Gems");
        order.setProductDesc("A pouch of gems");
        // 0.99 matches total_amount below, which is sent as the string "0.99".
        order.setProductPrice(0.99);
        PayAdapterBase alipay = channel("ALIPAY").getPayAdapter();
        print("ALIPAY createOrderExtra", alipay.createOrderExtra(order, null));
        try {
            // biz_content is JSON holding the order id, amount and subject. Uri.encode escapes its
            // quotes, braces, colons and commas so it sits in payString as a single value.
            String bizContent = new JSONObject().put("out_trade_no", order.getOrderId())
                    .put("total_amount", "0.99").put("subject", order.getProductName()).toString();
            order.setResponse(new JSONObject().put("payString",
                    "app_id=example&biz_content=" + Uri.encode(bizContent)).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The ALIPAY result ends the chain by setting done.
        alipay.pay(this, order, null, null, null, (status, code, msg) -> {
            print("ALIPAY pay callback", status, code, msg);
            done = true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExampleApplication.eachChannel(basic -> basic.onActivityStart(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExampleApplication.eachChannel(basic -> basic.onActivityResume(this));
    }

    /**
     * On the way down the channels hear of the change before super, the reverse of the order used
     * in onCreate, onStart and onResume.
     */
    @Override
    protected void onPause() {
        ExampleApplication.eachChannel(basic -> basic.onActivityPause(this));
        super.onPause();
    }

    @Override
    protected void onStop() {
        ExampleApplication.eachChannel(basic -> basic.onActivityStop(this));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ExampleApplication.eachChannel(basic -> basic.onActivityDestroy(this));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExampleApplication.eachChannel(basic -> basic.onActivityResult(this, requestCode, resultCode, data));
    }
}
