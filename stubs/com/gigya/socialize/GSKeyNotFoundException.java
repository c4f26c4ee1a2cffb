// Stand-in for Gigya Socialize 3 (proprietary, not served): thrown for a key a GSObject lacks.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String key) {
        super("GSObject has no key " + key);
    }
}
