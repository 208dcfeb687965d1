package com.drateno.android.sdk;

import android.app.Application;

import com.drateno.android.sdk.kit.YPropertiesUtils;

/**
 * What the SDK knows of the game: the Application that the caller hands over once, at its
 * application create, and the game's app key from the settings.
 */
public class Yodo1Builder {
    private static final Yodo1Builder instance = new Yodo1Builder();
    private Application application;

    public static Yodo1Builder getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getGameAppkey() {
        return YPropertiesUtils.getInstance().getBasicConfigValue("game_appkey");
    }
}
