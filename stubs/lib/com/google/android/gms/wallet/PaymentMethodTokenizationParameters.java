// Stand-in for Google Pay's PaymentMethodTokenizationParameters (com.google.android.gms.wallet):
// which gateway turns the card into a token, and that gateway's parameters.
package com.google.android.gms.wallet;

import java.util.HashMap;
import java.util.Map;

/**
 * addParameter accepts empty or null names and values in this stub, unlike Google Pay, which
 * rejects empty ones.
 */
public final class PaymentMethodTokenizationParameters {
    int tokenizationType;
    final Map<String, String> parameters = new HashMap<>();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PaymentMethodTokenizationParameters params = new PaymentMethodTokenizationParameters();

        public Builder setPaymentMethodTokenizationType(int type) {
            params.tokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            params.parameters.put(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return params;
        }
    }
}
