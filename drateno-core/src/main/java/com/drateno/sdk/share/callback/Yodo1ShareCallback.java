/*
 * Receives a share result code with a message and the network it came from.
 */
package com.drateno.sdk.share.callback;

import com.drateno.sdk.share.constants.Yodo1SNSType;

public interface Yodo1ShareCallback {
    public static final int SHARE_EVENT_SUCCESS = 1;
    /**
     * Cancel is 0, which lies between success (1) and failure (2).
     */
    public static final int SHARE_EVENT_CANCEL = 0;
    public static final int SHARE_EVENT_FAILED = 2;

    public void onResult(int result, String message, Yodo1SNSType snsType);
}
