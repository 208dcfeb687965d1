/*
 * Measures the milliseconds elapsed since a start time taken from System.currentTimeMillis.
 */
package com.drateno.android.sdk.purchase;

public class Yodo1PruchaseTrackUtil {
    /** The milliseconds since startTime. */
    public static long getDurationMilliseconds(long startTime) {
        return System.currentTimeMillis() - startTime;
    }
}
