/*
 * Converts a string into a boxed value chosen by a numeric type code, returning null instead of
 * throwing.
 */
package com.tencent.mm.opensdk.utils;

public final class PluginResolver {

    public static Object resolveObj(final int type, final String value) {
        try {
            // Codes 1 to 6 give Integer, Long, the string itself, Boolean, Float and Double, so
            // resolveObj(1, "42") gives Integer 42.
            switch (type) {
                case 1:
                    return Integer.valueOf(value);
                case 2:
                    return Long.valueOf(value);
                case 3:
                    return value;
                case 4:
                    // Never throws: any text other than true, ignoring case, gives false.
                    return Boolean.valueOf(value);
                case 5:
                    return Float.valueOf(value);
                case 6:
                    return Double.valueOf(value);
                default:
                    SdkLog.e("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
                    break;
            }
        } catch (Exception e) {
            SdkLog.e("MicroMsg.SDK.PluginProvider.Resolver", "resolveObj exception:" + e.getMessage());
        }
        return null;
    }
}
