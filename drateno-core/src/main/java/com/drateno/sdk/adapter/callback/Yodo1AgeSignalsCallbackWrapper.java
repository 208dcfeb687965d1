/*
 * Defines a callback that delivers an age-signals response with a result code and message.
 */
package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.agesignalswrapper.Yodo1AgeSignalsResponseWrapper;

public interface Yodo1AgeSignalsCallbackWrapper {
    void onResult( Yodo1AgeSignalsResponseWrapper result, int resultCode, String resultMessage);
}
