// Stand-in for Google Pay's Wallet (com.google.android.gms.wallet): hands out the PaymentsClient
// stand-in, which needs no Play services.
package com.google.android.gms.wallet;

import android.content.Context;

/**
 * Context is ignored here; Google Pay's getPaymentsClient builds its Play services client from it.
 */
public final class Wallet {

    public static final class WalletOptions {
        final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(options.environment);
    }
}
