// Stand-in for Gigya Socialize 3 (proprietary, not served): a login session.
package com.gigya.socialize.android;

public class GSSession {
    private final long expiresAt;

    GSSession(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiresAt;
    }
}
