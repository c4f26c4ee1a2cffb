// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// The payment provider's endpoint set a configuration targets.
package com.adyen.checkout.core.api;

public final class Environment {
    public static final Environment TEST = new Environment("test");
    public static final Environment EUROPE = new Environment("live-europe");

    private final String name;

    private Environment(String name) { this.name = name; }

    public String getName() { return name; }
}
