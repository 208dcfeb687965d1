package com.drateno.sdk.share;

/**
 * Base of the share adapters (com.drateno.sdk.share.ShareAdapter<code>) that
 * Yodo1ShareAdapterFactory loads; ShareLifecycle is their lifecycle.
 */
public abstract class ShareAdapterBase implements ShareLifecycle {
    /**
     * The key the factory files this adapter under.
     */
    public abstract String getShareCode();
}
