/*
 * Holds the current user in a lazily created singleton and derives the uid, the yid and the login
 * state from it. getUser replaces a null user with a new User, so the accessors below get an empty
 * user rather than null.
 */
package com.drateno.sdk.account;

import android.text.TextUtils;

import com.drateno.sdk.adapter.entity.User;

public class Yodo1OpsUser {
    private User user;
    private static Yodo1OpsUser mInstance;

    private Yodo1OpsUser() {
        user = null;
    }

    public static synchronized Yodo1OpsUser getInstance() {
        if (null == mInstance){
            mInstance = new Yodo1OpsUser();
        }
        return mInstance;
    }

    public synchronized User getUser() {
        if (user == null) {
            setUser(new User());
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public String getUid()
    {
        if(getUser()== null)
            return "";
        return getUser().getOpsUid();
    }

    public String getYid(){
        if(getUser()== null)
            return "";
        return getUser().getYid();
    }

    public boolean isLogin()
    {
        if(getUser()== null)
            return false;
        // Counts as logged in when the User says so or when either id is non-empty, so a uid alone
        // is enough.
        return getUser().isLogin()||!TextUtils.isEmpty(getUid())||!TextUtils.isEmpty(getYid());
    }
}
