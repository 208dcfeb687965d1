/*
 * Abstract base for a channel adapter that hands out one lazily created instance of each of seven
 * function adapters: account, basic, community, extra, pay, UI and push. A subclass chooses the
 * concrete class for each function by overriding the matching get…AdapterClass method. The
 * matching get…Adapter getter creates that class with its no-argument constructor on the first
 * call, caches it in a private field and returns the cached object after that. Subclasses must
 * also supply getChannelCode, which ChannelAdapterFactory uses as the map key for the adapter.
 * When creation fails, the exception is printed and null is returned, and the field stays null so
 * the next call tries again.
 */
package com.drateno.sdk.adapter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.CommunityAdapterBase;
import com.drateno.sdk.adapter.function.ExtraAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.PushAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * [Adapter] Channel基类（渠道基类）
 */
public abstract class ChannelAdapterBase implements IAdapterFactory {
    /**
     * 获取渠道对应渠道方SDK的版本
     *
     * @return 实际渠道SDK接入时的版本号
     */
    public String getSDKVersion() {
        // Returns null unless a subclass overrides it; ChannelAdapterFactory only writes this
        // value to its log.
        return null;
    }

    // 当前adapter对应的渠道代码
    public abstract String getChannelCode();

    /**
     * 获取AccountAdapter扩展类
     */
    public Class<?> getAccountAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Account");
        // By default the base type itself is returned. newInstance on it works only if that class
        // is concrete and has an accessible no-argument constructor; otherwise getAccountAdapter
        // prints the exception and returns null.
        return AccountAdapterBase.class;
    }

    /**
     * 获取BasicAdapter扩展类
     */
    public Class<?> getBasicAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Basic");
        return BasicAdapterBase.class;
    }

    /**
     * 获取CommunityAdapter扩展类
     */
    public Class<?> getCommunityAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Community");
        return CommunityAdapterBase.class;
    }

    /**
     * 获取ExtraAdapter扩展类
     */
    public Class<?> getExtraAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Extra");
        return ExtraAdapterBase.class;
    }

    /**
     * 获取PayAdapter扩展类
     */
    public Class<?> getPayAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Pay");
        return PayAdapterBase.class;
    }

    /**
     * 获取PushAdapter扩展类
     */
    public Class<?> getPushAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Push");
        return PushAdapterBase.class;
    }

    /**
     * 获取UIAdapter扩展类
     */
    public Class<?> getUIAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> UI");
        return UIAdapterBase.class;
    }

    /**
     * Holds the cached account adapter. It stays null until the first successful creation.
     */
    private AccountAdapterBase accountAdapter;
    @Override
    public AccountAdapterBase getAccountAdapter() {
        try {
            if (accountAdapter == null) {
                // The class from getAccountAdapterClass must be AccountAdapterBase or a subclass.
                // Any other class makes the cast throw, which is caught below and leaves the field
                // null.
                accountAdapter = (AccountAdapterBase) getAccountAdapterClass().newInstance();
            }
        } catch (Exception e) {
            // Any failure is swallowed here, so callers must handle a null result.
            e.printStackTrace();
        }

        return accountAdapter;
    }

    private BasicAdapterBase basicAdapter;
    @Override
    public BasicAdapterBase getBasicAdapter() {
        try {
            if (basicAdapter == null) {
                // Same lazy create-and-cache pattern, driven by getBasicAdapterClass.
                basicAdapter = (BasicAdapterBase) getBasicAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return basicAdapter;
    }

    private CommunityAdapterBase communityAdapter;
    @Override
    public CommunityAdapterBase getCommunityAdapter() {
        try {
            if (communityAdapter == null) {
                // Creates the instance on the first call from getCommunityAdapterClass; a failure
                // prints the exception and leaves null.
                communityAdapter = (CommunityAdapterBase) getCommunityAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return communityAdapter;
    }

    private ExtraAdapterBase extraAdapter;
    @Override
    public ExtraAdapterBase getExtraAdapter() {
        try {
            if (extraAdapter == null) {
                // Created from getExtraAdapterClass; once it succeeds, the same object is returned
                // on every later call.
                extraAdapter = (ExtraAdapterBase) getExtraAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraAdapter;
    }

    private PayAdapterBase payAdapter;
    @Override
    public PayAdapterBase getPayAdapter() {
        try {
            if (payAdapter == null) {
                // Created from getPayAdapterClass; a wrong class or a missing no-argument
                // constructor yields null.
                payAdapter = (PayAdapterBase) getPayAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payAdapter;
    }

    private UIAdapterBase uiAdapter;
    @Override
    public UIAdapterBase getUIAdapter() {
        try {
            if (uiAdapter == null) {
                // Created from getUIAdapterClass with the same caching and null-on-failure
                // behaviour.
                uiAdapter = (UIAdapterBase) getUIAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uiAdapter;
    }

    private PushAdapterBase pushAdapter;
    @Override
    public PushAdapterBase getPushAdapter() {
        try {
            if (pushAdapter == null) {
                // Created from getPushAdapterClass; overriding that method after the first
                // successful call has no effect, because the cached instance is reused.
                pushAdapter = (PushAdapterBase) getPushAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pushAdapter;
    }
}
