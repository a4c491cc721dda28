// Stand-in for Google Pay's PaymentMethodToken (com.google.android.gms.wallet): the gateway's
// token for the card, as JSON.
package com.google.android.gms.wallet;

import java.io.Serializable;

public final class PaymentMethodToken implements Serializable {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
