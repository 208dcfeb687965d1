/*
 * Singleton that holds the current User. Its getters read uid and yid from that user. getUser
 * creates an empty User when none is set, so calling setUser(null) resets the state and the next
 * read gets a fresh User.
 */
package com.drateno.sdk.adapter;

import android.text.TextUtils;

import com.drateno.sdk.adapter.entity.User;

public class Yodo1OpsUser {
    private static Yodo1OpsUser instance;
    private User user = null;

    private Yodo1OpsUser(){}

    public synchronized static Yodo1OpsUser getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsUser();
        }
        return instance;
    }

    public synchronized User getUser() {
        if (this.user == null) {
            this.setUser(new User());
        }
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUid() {
        if (this.getUser() == null) {
            return "";
        }

        return this.getUser().getOpsUid();
    }

    public String getYid() {
        if (this.getUser() == null) {
            return "";
        }

        return this.getUser().getYid();
    }

    public boolean isLogin() {
        if (this.getUser() == null) {
            return false;
        }
        // Any one of three signals counts as logged in. For example, a user whose isLogin is false
        // but whose yid is non-empty is reported as logged in.
        return this.getUser().isLogin() || !TextUtils.isEmpty(this.getUid()) || !TextUtils.isEmpty(this.getYid());
    }
}
