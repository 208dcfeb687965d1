/*
 * Hooks that mirror Android Application and Activity callbacks, in three groups: application,
 * splash activity and main activity. Further main-activity hooks cover activity results, new
 * intents, permission results and back presses. Every hook receives the Application or Activity
 * concerned, together with the arguments of the matching Android callback.
 */
package com.drateno.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface ILifecycle {
    /*-----Application Method Start--------*/
    void onApplicationAttach(Application application, Context base);

    void onApplicationCreate(Application application);

    void onApplicationLowMemory(Application application);

    /**
     * The level is the memory-trim level passed to Application.onTrimMemory.
     */
    void onApplicationTrimMemory(Application application, int level);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);
    /*-----Application Method End --------*/

    /*-----Splash Activity LifeCycle Start --------*/
    void onSplashCreate(Activity activity);

    void onSplashStart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashDestroy(Activity activity);

    void onSplashNewIntent(Activity activity, Intent intent);

    /**
     * Receives the splash activity's request code, result code and result Intent, which may be
     * null.
     */
    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /*-----Splash Activity LifeCycle End --------*/

    /*-----Main Activity LifeCycle Start --------*/
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityDestroy(Activity activity);
    /*-----Main Activity LifeCycle End --------*/

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * The permissions and grantResults arrays are parallel, as in Android's
     * onRequestPermissionsResult: grantResults[i] is the result for permissions[i].
     */
    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityBackPressed(Activity activity);
}
