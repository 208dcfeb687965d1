/*
 * Timer task behind startVerifyLoop: each run posts the verify body for one purchase to the server
 * and hands the reply to VerifyOrderListener. Subscriptions use the subscription sync endpoint and
 * everything else uses the order sync endpoint. Once 13 seconds have passed since the loop
 * started, it cancels its own timer, reports ERROR_FAIELD_VERIFY to any pending pay callback and
 * clears the shared looping flag.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.isVerifyLooping;

import com.android.billingclient.api.Purchase;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

class VerifyOrderLoopTask extends TimerTask {
    final GooglePlayPayAdapter adapter;
    final long startTime;
    final Timer timer;
    final ChannelPayInfo payInfo;
    final Purchase purchase;
    final boolean restore;

    VerifyOrderLoopTask(GooglePlayPayAdapter adapter, long startTime, Timer timer, ChannelPayInfo payInfo, Purchase purchase, boolean restore) {
        this.adapter = adapter;
        this.startTime = startTime;
        this.timer = timer;
        this.payInfo = payInfo;
        this.purchase = purchase;
        this.restore = restore;
    }

    @Override
    public void run() {
        // Measured from when the loop was scheduled, not from the first request. With a 1-second
        // delay and a 2.5-second period, the run at 13.5 seconds is the first past the limit.
        if (System.currentTimeMillis() - startTime > 13 * 1000) {
            YLog.i(TAG, "verifyOrder loop time out, stop loop ...");
            timer.cancel();
            //通知发货失败
            if (adapter.payCallback != null) {
                adapter.payCallback.onResult(0, ChannelSDKPayCallback.ERROR_FAIELD_VERIFY, "verifyOrder loop time out, stop loop ...");
                adapter.payCallback = null;
            }
            isVerifyLooping = false;
            return;
        }
        String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        if (payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
            url = Yodo1OPSBuilder.getInstance().syncOrderSubscriptions();
        }
        JSONObject jsonObject = adapter.buildVerifyBody(purchase, payInfo);
        // Each request gets its own start time, which VerifyOrderListener uses for the duration it
        // tracks.
        long startRequest = System.currentTimeMillis();
        Yodo1HttpManage.getInstance().post(url, jsonObject, new VerifyOrderListener(this, "GooglePlay", startRequest));
    }
}
