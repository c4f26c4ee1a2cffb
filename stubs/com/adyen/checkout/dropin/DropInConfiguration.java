// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// What the drop-in offers and where it sends its result.
package com.adyen.checkout.dropin;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.bcmc.BcmcConfiguration;
import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.service.DropInService;

/**
 * The Context given to the Builder is ignored in this stub, whereas the Adyen 3.x drop-in builder
 * reads the app's package name and the default shopper locale from it.
 */
public class DropInConfiguration {
    public final Intent resultHandlerIntent;
    public final Class<? extends DropInService> serviceClass;
    public final CardConfiguration cardConfiguration;
    public final BcmcConfiguration bcmcConfiguration;
    public final Environment environment;

    DropInConfiguration(Builder b) {
        resultHandlerIntent = b.resultHandlerIntent;
        serviceClass = b.serviceClass;
        cardConfiguration = b.cardConfiguration;
        bcmcConfiguration = b.bcmcConfiguration;
        environment = b.environment;
    }

    public static class Builder {
        private final Intent resultHandlerIntent;
        private final Class<? extends DropInService> serviceClass;
        private CardConfiguration cardConfiguration;
        private BcmcConfiguration bcmcConfiguration;
        private Environment environment = Environment.TEST;

        public Builder(Context context, Intent resultHandlerIntent, Class<? extends DropInService> serviceClass) {
            this.resultHandlerIntent = resultHandlerIntent;
            this.serviceClass = serviceClass;
        }

        public Builder addCardConfiguration(CardConfiguration configuration) {
            cardConfiguration = configuration;
            return this;
        }

        public Builder addBcmcConfiguration(BcmcConfiguration configuration) {
            bcmcConfiguration = configuration;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public DropInConfiguration build() {
            return new DropInConfiguration(this);
        }
    }
}
