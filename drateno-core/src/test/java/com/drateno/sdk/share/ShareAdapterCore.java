/*
 * Supplies a share adapter that reports the share code "core-share". Every application and
 * activity lifecycle hook, the activity result and new-intent callbacks included, has an empty
 * body, so the adapter reacts to none of them and a subclass only has to change the code it
 * reports.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/** A share adapter that a game brings; ShareAdapterDrateno reuses it under another code. */
public class ShareAdapterCore extends ShareAdapterBase {
    @Override
    public String getShareCode() {
        return "core-share";
    }

    public void onApplicationCreate(Application application) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }
}
