/*
 * Keeps ShareAdapterCore's empty lifecycle hooks but reports "Drateno" as its share code.
 */
package com.drateno.sdk.share;

public class ShareAdapterDrateno extends ShareAdapterCore {
    @Override
    public String getShareCode() {
        return "Drateno";
    }
}
