/*
 * Declares the Application and Activity lifecycle hooks that an account plugin receives. The
 * plugin base class implements it without bodies, so each concrete plugin must supply every hook.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

interface AccountLifecycle {
    //生命周期，在拉起游戏的时候，执行画面
    public void onApplicationCreate(Application application);

    public void onActivityCreate(Activity activity);

    public void onActivityStart(Activity activity);

    public void onActivityResume(Activity activity);

    public void onActivityPause(Activity activity);

    public void onActivityRestart(Activity activity);

    public void onActivityStop(Activity activity);

    public void onActivityDestroy(Activity activity);

    /**
     * Forwards an activity result so the plugin can handle replies to screens it started.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onActivityNewIntent(Activity activity, Intent intent);

}
