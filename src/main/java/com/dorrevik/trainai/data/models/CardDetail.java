/*
 * A mutable holder with no constructor of its own, so each of its five fields stays null until its
 * setter runs.
 */
package com.dorrevik.trainai.data.models;

/**
 * The Google Pay billing data and Stripe token kept for a booking. Not sent as JSON.
 */
public class CardDetail {

    /**
     * The token id Stripe returned for the card, kept apart from the four billing fields below.
     */
    private String stripeTokenId;
    private String name;
    private String email;
    private String phone;
    private String address;

    public String getStripeTokenId() {
        return stripeTokenId;
    }

    public void setStripeTokenId(String stripeTokenId) {
        this.stripeTokenId = stripeTokenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The address can be stored, but this class offers no getter to read it back.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
