// Stand-in for Google Pay's PaymentData (com.google.android.gms.wallet): the answer of a paid
// loadPaymentData, handed to the activity inside the result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

import java.io.Serializable;

public final class PaymentData implements Serializable {
    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";

    private final CardInfo cardInfo;
    private final PaymentMethodToken paymentMethodToken;

    PaymentData(CardInfo cardInfo, PaymentMethodToken paymentMethodToken) {
        this.cardInfo = cardInfo;
        this.paymentMethodToken = paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent data) {
        return (PaymentData) data.getSerializableExtra(EXTRA);
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }
}
