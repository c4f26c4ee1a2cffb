package com.adyen.checkout.dropin;

/** Lets a test stand for a shopper whose payment the provider authorises. */
public final class ShopperOutcome {
    private ShopperOutcome() {
    }

    public static void set(String outcome) {
        DropIn.shopperOutcome = outcome;
    }
}
