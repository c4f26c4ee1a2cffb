/*
 * Exposes one fixed int as a compile-time constant for other code.
 */
package com.lorrovia.sdk.ubform;

public final class IdResources {
    public static final int idMain = 2131623937;
}
