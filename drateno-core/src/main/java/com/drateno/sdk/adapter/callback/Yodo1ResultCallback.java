package com.drateno.sdk.adapter.callback;

/**
 * A result with its outcome and a message.
 */
public interface Yodo1ResultCallback {
    enum ResultCode {
        Success, Failed, Cancel
    }

    void onResult(ResultCode resultCode, String msg);
}
