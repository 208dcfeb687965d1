/*
 * Supplies default basic behaviour for a channel adapter: a static channel code, a
 * background-music switch and empty implementations of the splash-screen lifecycle hooks from
 * ILifecycle. Each splash hook does nothing, so the adapter only reacts to the splash events it
 * chooses to handle.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Intent;

import com.drateno.sdk.adapter.ILifecycle;

/**
 * Declared abstract, so it cannot be instantiated directly even though every method shown has a
 * body.
 */
public abstract class BasicAdapterBase implements ILifecycle {
    /****************************************************
     * Get Channel Code
     */
    public static String getChannelCode(){
        // This is a static method, so a same-named method in a subclass hides it rather than
        // overriding it. A call through BasicAdapterBase.getChannelCode() therefore returns null.
        return null;
    }

    /****************************************************
     * Background music
     */
    public boolean isMusicEnabled(Activity activity) {
        // Returns true, so background music stays enabled unless this answer is changed.
        return true;
    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashCreate(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashStart(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashResume(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashPause(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashRestart(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashStop(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashDestroy(Activity activity) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {

    }

    /****************************************************
     * Lifecycle function
     */
    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
