/*
 * Provides the UI-side defaults for a channel adapter: community, BBS, feedback, float button,
 * more-games, exit dialog and logo display. Most methods do nothing or return false or an empty
 * string. exit is the exception: it builds a main-thread Handler and passes it to UIUtils.exit,
 * which it looks up by reflection, and that Handler turns the message it receives into a callback
 * result. showChannelLogo fills the given banner layout with a stretched logo image.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

import java.lang.reflect.Method;

public class UIAdapterBase {
    /****************************************************
     * Channel platform whether community or not
     */
    public boolean hasCommunity() {
        // Returns false, so the channel reports having no community.
        return false;
    }
    /**
     * Does nothing, and the callback is not invoked.
     */
    public void openCommunity(Activity activity, ChannelSDKPayCallback callback) {

    }

    /****************************************************
     * Open BBS
     */
    public void openBBS(Activity activity) {
    }

    /****************************************************
     * Open feedback
     */
    public void openFeedback(Activity activity) {
    }

    /****************************************************
     * Whether need to show the float button of the channel
     */
    public void showFloatButton(Activity activity, boolean isShow) {

    }

    /****************************************************
     * Exit dialog
     */
    public void exit(Activity activity, final ChannelSDKPayCallback callback) {
        // The Handler is bound to the main Looper, so handleMessage runs on the main thread
        // whichever thread calls exit.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message with what == 1 maps to callback result 1. Any other what value, for
                // example 0, maps to result 2. The message text is empty in both cases.
                if (msg.what == 1) {
                    if (callback != null) {
                        callback.onResult(1, 0, "");
                    }
                } else{
                    if (callback != null) {
                        callback.onResult(2, 0, "");
                    }
                }
            }
        };

        try {
            // UIUtils is resolved by name at runtime, so this class does not reference it at
            // compile time.
            Class<?> uiUtilsClass = Class.forName("com.drateno.android.sdk.view.UIUtils");
            // Only a declared method named exit that takes (Activity, Handler) matches; any other
            // signature throws NoSuchMethodException.
            Method method = uiUtilsClass.getDeclaredMethod("exit", Activity.class, Handler.class);
            // newInstance needs an accessible no-argument constructor on UIUtils, because exit is
            // invoked on an instance.
            Object obj = uiUtilsClass.newInstance();
            method.invoke(obj, activity, handler);
        } catch (Exception e) {
            // Every failure in the lookup or the call is printed and swallowed. In that case the
            // Handler receives no message and the callback is never called.
            e.printStackTrace();
        }
    }

    /****************************************************
     * More apps
     */
    public boolean hasMoreGame() {
        // Returns false, so no more-games entry is offered; moreGame below does nothing.
        return false;
    }

    public void moreGame(Activity activity) {

    }

    /****************************************************
     * Get channel logo name
     */
    public String getChannelLogoName(Context context) {
        // The empty string is the default logo name.
        return "";
    }

    /****************************************************
     * Show drateno official logo
     */
    public boolean isShowYodo1Logo(Context context) {
        // Defaults to true, so the drateno logo is shown unless a channel turns it off.
        return true;
    }

    /****************************************************
     * Show channel logo
     */
    public void showChannelLogo(Activity activity, FrameLayout bannerLayout, String logoName) {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(Color.WHITE);

        ImageView channelLogo = new ImageView(activity);
        // The banner layout itself is painted white behind the logo.
        bannerLayout.setBackgroundColor(Color.WHITE);
        channelLogo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the full view size without keeping its aspect ratio.
        channelLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        // logoName and the activity are passed to RR.drawable, and the returned int is used as the
        // drawable resource id.
        channelLogo.setImageResource(RR.drawable(activity, logoName));
        // The logo is added to bannerLayout and fills it with MATCH_PARENT in both directions.
        bannerLayout.addView(channelLogo);
    }
}
