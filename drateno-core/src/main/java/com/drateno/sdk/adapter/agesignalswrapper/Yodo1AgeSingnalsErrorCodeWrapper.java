/*
 * Error codes that each carry a fixed int. The values jump from 2 to 100, so use getCode rather
 * than ordinal().
 */
package com.drateno.sdk.adapter.agesignalswrapper;

public enum Yodo1AgeSingnalsErrorCodeWrapper {
    NONE(0),
    NOTAVAILABLE(1),
    INVALID_REQUEST_PARAMETERS(2),
    NOT_SERVICE_AVAILABLE(100),
    OS_VERSION_NOT_SUPPORTED(101),
    UNKNOWN(102);

    private final int code;

    Yodo1AgeSingnalsErrorCodeWrapper(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
