/*
 * Defines the callback for product queries: a status of 0, 1 or 2 plus the list of ChannelPayInfo
 * entries found.
 */
package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * Description：商品信息查询回调
 *
 */
public interface ChannelSDKRequestProductCallback {

    //渠道服回调状态
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;

    public void onResult(int status, List<ChannelPayInfo> productInfos);
}
