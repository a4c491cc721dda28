// Stand-in for Google Pay's CardInfo (com.google.android.gms.wallet): the paying card's billing
// address, null when the request did not ask for it.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

import java.io.Serializable;

public final class CardInfo implements Serializable {
    private final UserAddress billingAddress;

    CardInfo(UserAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public UserAddress getBillingAddress() {
        return billingAddress;
    }
}
