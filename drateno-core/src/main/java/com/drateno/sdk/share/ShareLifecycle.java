/*
 * Declares the lifecycle hooks a share component receives: one for application creation and one
 * for each Activity event.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The Activity hooks all take the Activity.
 */
public interface ShareLifecycle {

    public void onApplicationCreate(Application application);

    public void onActivityCreate(Activity activity);

    public void onActivityStart(Activity activity);

    public void onActivityResume(Activity activity);

    public void onActivityPause(Activity activity);

    public void onActivityRestart(Activity activity);

    public void onActivityStop(Activity activity);

    public void onActivityDestroy(Activity activity);

    /**
     * The result hook carries the request code, result code and returned Intent.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public void onActivityNewIntent(Activity activity, Intent intent);
}
