/*
 * Hashes a string's UTF-8 bytes to a lower-case hex MD5 digest.
 */
package com.drateno.android.sdk.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class YEncodeUtil {
    /**
     * The MD5 digest of text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and prints a negative byte as two digits, so -1
                // gives ff and the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
