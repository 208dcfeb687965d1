/*
 * Handles each server reply from the verify loop and decides whether the purchase is confirmed.
 * For subscriptions, any reply stops the timer, and the outcome is success only when error_code is
 * 0. Other products succeed when error_code is 0 and status is 1 or 3 through 9, which also
 * cancels the timer. On success the pay callback gets state 1 with the purchase JSON and a revenue
 * event is tracked; after reporting, the callback is cleared.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.isVerifyLooping;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.constants.SkuType;

import org.json.JSONObject;

class VerifyOrderListener extends Yodo1RequestListener {
    final VerifyOrderLoopTask parent;
    final String channel;
    final long startTime;

    VerifyOrderListener(VerifyOrderLoopTask parent, String channel, long startTime) {
        this.parent = parent;
        this.channel = channel;
        this.startTime = startTime;
    }

    @Override
    public void onYodo1RequestComplete(Yodo1SDKResponse response) {
        YLog.i(TAG, "verifyOrder onYodo1RequestComplete " + "loopOrderVerify:" + isVerifyLooping + " payCallback:" + parent.adapter.payCallback);
        // The shared flag lets one reply act and makes later ones return here; the timeout in
        // VerifyOrderLoopTask clears it too.
        if (!isVerifyLooping) return;//此处判断是否已完成，避免重复处理
        isVerifyLooping = false;
        YLog.i(TAG, "verifyOrder onYodo1RequestComplete, ErrorCode: " + response.getErrorCode() + ", ResponseString: " + response.getResponseString());
        ProductData productData = new ProductData(parent.payInfo);
        productData.setResponse(parent.adapter.buildPurchaseJson(parent.purchase).toString());
        try {
            JSONObject object = parent.adapter.buildPurchaseJson(parent.purchase);
            JSONObject responseData = new JSONObject(response.getResponseString());
            // A missing error_code reads as -1, which never counts as success.
            int errorCode = responseData.optInt("error_code", -1);
            if (parent.payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
                YLog.i(TAG, "Google,verifyOrder" + " Auto_Subscription errorCode:" + errorCode);
                parent.timer.cancel();
                if (parent.adapter.payCallback != null) {
                    if (errorCode == 0) {
                        parent.adapter.payCallback.onResult(1, errorCode, object.toString());
                        // The last argument labels the source: "order_restore" for restore flows,
                        // "direct_purchase" otherwise.
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(Yodo1Builder.getInstance().getApplication(), productData, channel, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), parent.restore ? "order_restore" : "direct_purchase");
                        Yodo1PayHelper.getInstance().trackInAppRevenue(productData, channel);
                    } else {
                        // A rejected subscription is reported with ERROR_PAY_MISSORDER.
                        parent.adapter.payCallback.onResult(0, ChannelSDKPayCallback.ERROR_PAY_MISSORDER, "orderVerify error.errorCode:" + errorCode);
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(Yodo1Builder.getInstance().getApplication(), productData, channel, false, 3, "orderVerify error.errorCode:" + errorCode, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), parent.restore ? "order_restore" : "direct_purchase");
                    }
                    parent.adapter.payCallback = null;
                }
            } else {
                // status picks the outcome: 1 or 3 through 9 mean ready to deliver, while 2, an
                // absent status (read as 0) or any other value mean not ready.
                int needSyncToServer = responseData.optInt("status");
                YLog.i(TAG, "Google,verifyOrder" + " netQueryPayResult needSyncToServer:" + needSyncToServer);
                boolean prepareSendGoods;
                switch (needSyncToServer) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        prepareSendGoods = true;
                        break;
                    case 2:
                    default:
                        prepareSendGoods = false;
                }
                // Neither a not-ready status nor a non-zero error_code cancels the timer, so
                // requests keep going out until the 13-second timeout.
                if (errorCode == 0) {
                    if (prepareSendGoods) {
                        parent.timer.cancel();
                        if (parent.adapter.payCallback != null) {
                            parent.adapter.payCallback.onResult(1, 0, object.toString());
                            parent.adapter.payCallback = null;
                        }
                        //Watch统计
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(Yodo1Builder.getInstance().getApplication(), productData, channel, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), parent.restore ? "order_restore" : "direct_purchase");
                        Yodo1PayHelper.getInstance().trackInAppRevenue(productData, channel);
                    }
                } else {
                    YLog.i(TAG, "Google,verifyOrder" + " 订单状态超时 continue loop.");
                }

            }
        } catch (Exception e) {
            // A reply that is not valid JSON, or any other exception, cancels the timer and
            // reports ERROR_FAIELD_VERIFY.
            YLog.i(TAG, e);
            parent.timer.cancel();
            if (parent.adapter.payCallback != null) {
                parent.adapter.payCallback.onResult(0, ChannelSDKPayCallback.ERROR_FAIELD_VERIFY, e.getMessage());
                parent.adapter.payCallback = null;
            }
            //Watch统计
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(Yodo1Builder.getInstance().getApplication(), productData, channel, false, 3, e.getMessage(), Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), parent.restore ? "order_restore" : "direct_purchase");
        }
    }
}
