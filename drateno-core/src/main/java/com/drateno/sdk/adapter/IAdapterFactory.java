/*
 * Contract for getting the seven function adapters of a channel. ChannelAdapterBase implements it
 * by creating each adapter lazily and caching it. Callers therefore get the same object on
 * repeated calls once creation has succeeded, and null when it fails.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.CommunityAdapterBase;
import com.drateno.sdk.adapter.function.ExtraAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.PushAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public interface IAdapterFactory {
    /**
     * 获取AccountAdapter实例
     *
     * @return AccountAdapterBase对象实例
     */
    AccountAdapterBase getAccountAdapter();

    /**
     * 获取BasicAdapter实例
     *
     * @return BasicAdapterBase对象实例
     */
    BasicAdapterBase getBasicAdapter();

    /**
     * 获取CommunityAdapter实例
     *
     * @return CommunityAdapterBase对象实例
     */
    CommunityAdapterBase getCommunityAdapter();

    /**
     * 获取ExtraAdapter实例
     *
     * @return ExtraAdapterBase对象实例
     */
    ExtraAdapterBase getExtraAdapter();

    /**
     * 获取PayAdapter实例
     *
     * @return PayAdapterBase对象实例
     */
    PayAdapterBase getPayAdapter();

    /**
     * 获取UIAdapter实例
     *
     * @return UIAdapterBase对象实例
     */
    UIAdapterBase getUIAdapter();

    /**
     * 获取PushAdapter实例
     *
     * @return PushAdapterBase对象实例
     */
    PushAdapterBase getPushAdapter();
}
