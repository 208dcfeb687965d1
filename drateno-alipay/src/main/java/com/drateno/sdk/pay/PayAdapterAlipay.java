/*
 * Runs an Alipay payment for a prepared order and reports the outcome through the channel
 * callback. createOrderExtra builds the extra parameter string from the product info. pay reads
 * the server response JSON and, when it carries no error, hands its payString to PayTask.payV2 on
 * a new thread. The result map from that call is posted to a main-looper Handler, which turns the
 * status into a result code for the callback. Any failure before the thread starts is reported at
 * once.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class PayAdapterAlipay extends PayAdapterBase {
    @Override
    public String getChannelVersion(Activity activity) {
        return "2";
    }

    @Override
    public String createOrderExtra(final ChannelPayInfo channelPayInfo, User user) {
        // 拼接订单附加参数
        String productCode = channelPayInfo.getProductId();
        // Joins body, productCode, subject and amount in that order as key=value pairs separated
        // by &, with the values inserted as they are. The amount is the price turned to text with
        // String.valueOf.
        String totalAmount = String.valueOf(channelPayInfo.getProductPrice());
        String subject = channelPayInfo.getProductName();
        String body = channelPayInfo.getProductDesc();
        return "body=" + body + "&productCode=" + productCode +
                "&subject=" + subject + "&amount=" + totalAmount;
    }

    @Override
    public void pay(final Activity activity, final ChannelPayInfo channelPayInfo, final Element element, String extrasParams, final User user, final ChannelSDKPayCallback channelSDKCallback) {
        String orderId = channelPayInfo.getOrderId();
        YLog.i("ChannelAdapterALIPAY" + "orderId =" + orderId);
        // The Handler is built before the worker starts and is bound to the activity's main
        // looper, so handleMessage runs on the main thread. It casts msg.obj to the map that payV2
        // returned.
        final Handler handler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                YLog.i("ChannelAdapterALIPAY" + "alipay 支付宝支付回调Message:" + msg);
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                int code = 0;
                String resultMessage = payResult.getResult();
                try {
                    code = Integer.parseInt(resultStatus);
                } catch (Exception e) {
                    YLog.i("ChannelAdapterALIPAY", e);
                }
                // Success passes an empty message, while cancel and failure pass the result text
                // from PayResult.
                if (TextUtils.equals(resultStatus, "9000")) {

                    // Each branch checks the callback for null, so with no callback the result is
                    // dropped without notice.
                    if (channelSDKCallback != null) {
                        channelSDKCallback.onResult(1, code, "");
                    }

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // "6001", "取消支付"
                    if (channelSDKCallback != null) {
                        channelSDKCallback.onResult(2, code, resultMessage);
                    }
                } else {
                    // 其他值判断为支付失败
                    if (channelSDKCallback != null) {
                        channelSDKCallback.onResult(0, code, resultMessage);
                    }

                }

            }
        };

        String response = channelPayInfo.getResponse();
        try {
            // Malformed JSON goes to the catch below, which reports failure with code 0.
            JSONObject jsonObject = new JSONObject(response);
            String error = jsonObject.optString("error");

            // optString gives an empty string when the error key is absent, so an absent or empty
            // error lets payment go ahead. Any other error value reports failure with code 0
            // straight away, and no thread is started.
            if (TextUtils.isEmpty(error)) {

                final String orderInfo = jsonObject.optString("payString");
                YLog.i("orderInfo==" + orderInfo);
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        YLog.i("ChannelAdapterALIPAY" + "alipay map:" + result.toString());
                        Message msg = new Message();
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // 在子线程中发起支付，结果通过主线程 Handler 回调
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {

                if (channelSDKCallback != null) {
                    channelSDKCallback.onResult(0, 0, "");
                }
            }

        } catch (Exception e) {

            YLog.i("ChannelAdapterALIPAY", e);
            if (channelSDKCallback != null) {
                channelSDKCallback.onResult(0, 0, "");
            }
        }

    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return true;
    }

}
