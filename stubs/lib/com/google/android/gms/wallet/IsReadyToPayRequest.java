// Stand-in for Google Pay's IsReadyToPayRequest (com.google.android.gms.wallet): the payment
// methods a caller would accept.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Only payment methods are recorded; Google Pay's builder also accepts allowed card networks.
 */
public final class IsReadyToPayRequest {
    final List<Integer> allowedPaymentMethods = new ArrayList<>();

    private IsReadyToPayRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final IsReadyToPayRequest request = new IsReadyToPayRequest();

        public Builder addAllowedPaymentMethod(int paymentMethod) {
            request.allowedPaymentMethods.add(paymentMethod);
            return this;
        }

        public IsReadyToPayRequest build() {
            return request;
        }
    }
}
