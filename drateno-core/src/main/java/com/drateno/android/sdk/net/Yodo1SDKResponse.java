package com.drateno.android.sdk.net;

/**
 * The answer to a request: error code 0 and the body for an HTTP 2xx answer; else the HTTP
 * status, or -1 when no answer came, with whatever body there was.
 */
public class Yodo1SDKResponse {
    private final int errorCode;
    private final String responseString;

    public Yodo1SDKResponse(int errorCode, String responseString) {
        this.errorCode = errorCode;
        this.responseString = responseString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
