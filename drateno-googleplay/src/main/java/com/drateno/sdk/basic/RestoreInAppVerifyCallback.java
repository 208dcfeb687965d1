/*
 * Final step of restorePurchases. It appends the in-app results to the subscription results
 * collected earlier and reports state 1 with the combined list to the caller held by
 * RestoreQueryResultCallback, even when the in-app step returned state 0 or null.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

class RestoreInAppVerifyCallback implements ChannelSDKRequestProductCallback {

    final RestoreSubsQueryCallback parent;
    final List<ChannelPayInfo> resultList;

    RestoreInAppVerifyCallback(RestoreSubsQueryCallback parent, List<ChannelPayInfo> subs) {
        this.parent = parent;
        this.resultList = subs;
    }

    @Override
    public void onResult(int state, List<ChannelPayInfo> list) {
        if (list != null) {
            resultList.addAll(list);
        }

        YLog.i(TAG, "restorePurchases.inAppVerify done.size:" + resultList.size());
        parent.parent.callback.onResult(1, resultList);
    }
}
