/*
 * Starts the restore chain once the billing client is connected. It splits the elements into
 * subscription and in-app lists by their isRepeated attribute, queries subscriptions first, and
 * passes the in-app list on to RestoreSubsQueryCallback. A failed connection, or an exception
 * while starting the query, reports state 0 with null to the restore caller.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.constants.SkuType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class RestoreQueryResultCallback implements Yodo1ResultCallback {
    final GooglePlayPayAdapter adapter;
    final List<Element> elements;
    final Activity activity;
    final ChannelSDKRequestProductCallback callback;

    RestoreQueryResultCallback(GooglePlayPayAdapter adapter, List<Element> elements, Activity activity, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.elements = elements;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(ResultCode code, String message) {
        if (code == ResultCode.Success) {
            List<Element> subsElementList = new ArrayList<>();
            List<Element> inappElementList = new ArrayList<>();
            for (Element element : elements) {
                String isRepeatedStr = element.getAttribute(GooglePlayConfig.isRepeatedKey);
                // Only the exact subscription SkuType value counts as a subscription; missing or
                // other values go to the in-app list.
                if (String.valueOf(SkuType.Auto_Subscription.val()).equals(isRepeatedStr)) {
                    subsElementList.add(element);
                } else {
                    inappElementList.add(element);
                }
            }
            try {
                adapter.querySubscriptions(
                        activity,
                        subsElementList,
                        new RestoreSubsQueryCallback(this, inappElementList)
                );
                // Returning here leaves the final answer to the chained callbacks.
                return;
            } catch (Exception ignored) {
            }
        }
        callback.onResult(0, null);
    }
}
