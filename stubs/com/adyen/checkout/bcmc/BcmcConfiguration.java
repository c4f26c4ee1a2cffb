// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// Bancontact card payments configured with the merchant's public key.
package com.adyen.checkout.bcmc;

import android.content.Context;

public class BcmcConfiguration {
    public final String publicKey;

    BcmcConfiguration(String publicKey) { this.publicKey = publicKey; }

    public static class Builder {
        private final String publicKey;

        public Builder(Context context, String publicKey) { this.publicKey = publicKey; }

        public BcmcConfiguration build() { return new BcmcConfiguration(publicKey); }
    }
}
