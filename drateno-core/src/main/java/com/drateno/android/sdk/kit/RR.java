package com.drateno.android.sdk.kit;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package.
 */
public class RR {
    /**
     * The id of the drawable named, or 0 when the app has none of that name.
     */
    public static int drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
