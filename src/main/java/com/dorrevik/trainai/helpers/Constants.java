/*
 * Constants shared across the app: the payment merchant name and currency code, a wallet
 * environment number, the three train status labels, and two feature switches, both true.
 */
package com.dorrevik.trainai.helpers;

public class Constants {

    public static final String MERCHANT_NAME = "Stripe";
    public static final String CURRENCY_CODE_GBP = "GBP";
    public static final int WALLET_ENVIRONMENT = 3;

    public static final String ON_TIME_STATUS = "ON TIME";
    public static final String LATE_STATUS = "LATE";
    public static final String CANCELLED_STATUS = "CANCELLED";

    public static final boolean ENTER_DISCOUNT_CODE_ENABLED = true;
    public static final boolean FREE_TRAVEL_ENABLED = true;
}
