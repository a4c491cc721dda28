// Stand-in for Google Pay's UserAddress (com.google.android.gms.identity.intents.model): the
// billing details of a card. Only tests create one, to pay through the PaymentsClient stand-in.
package com.google.android.gms.identity.intents.model;

import java.io.Serializable;

public class UserAddress implements Serializable {
    private final String name;
    private final String emailAddress;
    private final String phoneNumber;
    private final String address1;

    public UserAddress(String name, String emailAddress, String phoneNumber, String address1) {
        this.name = name;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
        this.address1 = address1;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress1() {
        return address1;
    }
}
