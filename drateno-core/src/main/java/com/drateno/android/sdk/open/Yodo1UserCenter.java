package com.drateno.android.sdk.open;

import com.drateno.sdk.adapter.Yodo1OpsUser;

/**
 * The user center's view of the login: the ops user's login state.
 */
public class Yodo1UserCenter {
    public static boolean isLogin() {
        return Yodo1OpsUser.getInstance().isLogin();
    }
}
