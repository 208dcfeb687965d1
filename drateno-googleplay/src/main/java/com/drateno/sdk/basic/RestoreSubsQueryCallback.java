/*
 * Middle step of restorePurchases. It takes the subscription result, substituting an empty list
 * for null, and starts the in-app purchase query with the restore flag set so its verification is
 * tracked as a restore. The incoming state is ignored, so the in-app step runs even after a
 * subscription failure.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class RestoreSubsQueryCallback implements ChannelSDKRequestProductCallback {

    final RestoreQueryResultCallback parent;
    final List<Element> inAppElements;

    RestoreSubsQueryCallback(RestoreQueryResultCallback parent, List<Element> inappElementList) {
        this.parent = parent;
        this.inAppElements = inappElementList;
    }

    @Override
    public void onResult(int state, List<ChannelPayInfo> list) {
        List<ChannelPayInfo> subs = list != null ? list : new ArrayList<>();
        YLog.i(TAG, "restorePurchases.querySubscriptions done.size:" + subs.size());

        parent.adapter.queryPurchases(
                parent.activity,
                inAppElements,
                new RestoreInAppVerifyCallback(this, subs),
                true
        );
    }
}
