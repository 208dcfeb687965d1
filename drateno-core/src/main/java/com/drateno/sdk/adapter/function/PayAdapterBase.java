package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1AgeSignalsCallbackWrapper;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.IAPQueryTrackData;
import com.drateno.sdk.adapter.entity.User;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Default payment adapter. Flags default to the most common flow, and unsupported features return
 * false, null or "".
 */
public class PayAdapterBase {
    /****************************************************
     * Need query order after pay
     */
    public boolean needQueryOrder(Activity activity) {
        // Defaults to true, so an order is queried after payment unless a channel opts out.
        return true;
    }

    /****************************************************
     * Need log in before pay
     */
    public boolean needLogin(Activity activity) {
        return false;
    }

    /****************************************************
     * Need order verify
     */
    public boolean needVerifyOrder(Activity activity) {
        return false;
    }

    /****************************************************
     * Create order ID
     */
    public String createOrderId(Activity activity) {
        // Null means the channel supplies no order ID of its own.
        return null;
    }

    /****************************************************
     * Create order extra
     */
    public String createOrderExtra(ChannelPayInfo channelPayInfo, User user) {
        return null;
    }

    /****************************************************
     * Pay
     */
    public void pay(Activity activity, ChannelPayInfo channelPayInfo, Element element, String clientId, User user, ChannelSDKPayCallback payCallback) {
    }

    /****************************************************
     * Create order callback
     */
    public boolean createOrderByOpsCallback(int resultCode, String remoteResponse, Activity activity, ChannelPayInfo channelPayInfo, Element element, String clientId, User user) {
        // Returning false means the create-order response was not handled by the channel.
        return false;
    }

    /****************************************************
     * Query order callback
     */
    public boolean queryOrderByOpsCallback(int resultCode, String remoteResponse, Activity activity, ChannelPayInfo channelPayInfo, Element element, String clientId, User user) {
        // Returning false means the query-order response was not handled by the channel.
        return false;
    }

    /****************************************************
     * Query all IAPs provided by the channel
     */
    public boolean requestProductInfo(Activity activity, List<Element> productIds, final ChannelSDKRequestProductCallback reqProductCallback) {
        // The base version never invokes reqProductCallback. A false return is the only result.
        return false;
    }

    /****************************************************
     * Restore purchases
     */
    public boolean restorePurchases(Activity activity, List<Element> productIds, final ChannelSDKRequestProductCallback reqProductCallback) {
        return false;
    }

    /****************************************************
     * Query missed orders
     */
    public boolean queryMissOrder(Activity activity, final ChannelSDKRequestProductCallback reqProductCallback) {
        // The base version never invokes reqProductCallback.
        return false;
    }

    /****************************************************
     * Query subscriptions
     */
    public boolean querySubscriptions(Activity activity, List<Element> productIds, final ChannelSDKRequestProductCallback reqProductCallback) {
        return false;
    }

    /****************************************************
     * In-App Purchases Verify
     */
    public boolean inAppPurchasesVerify(Activity activity, List<Element> productIds, final ChannelSDKRequestProductCallback reqProductCallback) {
        return false;
    }

    /****************************************************
     * Payment Mode
     */
    public String getSdkMode(Activity activity) {
        // Returns an empty string rather than null when the channel has no mode.
        return "";
    }

    /****************************************************
     * Current channel version
     */
    public String getChannelVersion(Activity activity) {
        // Returns an empty string rather than null when no version is known.
        return "";
    }

    /*
     * Get the permission list corresponding to the payment
     * */
    public String[] getPayPermissions() {
        // Returns null rather than an empty array, so callers must check for null before
        // iterating.
        return null;
    }

    /*
     * Query track data for the channel
     * */
    public IAPQueryTrackData getIAPQueryTrackData(){
        // Null means the channel has no query track data.
        return null;
    }

    /**
     * Checks the age signal information using the channel's SDK.
     *
     * @param context  The Android context.
     * @param callback The Yodo1AgeSignalsCallbackWrapper wrapping the callback
     *                 that will be invoked with the result or failure.
     */
    public void checkAgeSignals(Context context, Yodo1AgeSignalsCallbackWrapper callback){

    }
}
