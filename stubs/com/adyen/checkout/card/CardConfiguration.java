// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// Card payments configured with the merchant's public key.
package com.adyen.checkout.card;

import android.content.Context;

public class CardConfiguration {
    public final String publicKey;

    CardConfiguration(String publicKey) { this.publicKey = publicKey; }

    public static class Builder {
        private final String publicKey;

        public Builder(Context context, String publicKey) { this.publicKey = publicKey; }

        public CardConfiguration build() { return new CardConfiguration(publicKey); }
    }
}
