/*
 * Treats null, empty or whitespace-only strings as null-or-empty.
 */
package com.lansano.otpublishers.headless.Internal;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
