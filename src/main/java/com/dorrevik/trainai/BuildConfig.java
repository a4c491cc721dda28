package com.dorrevik.trainai;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorrevik.trainai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "2.0.19";
  public static final String BASE_URL = "https://api.example/api/";
  public static final String PAYMENT_BASE_URL = "https://api.example/StripePayment?request=";
  public static final String VERIFY_ACCOUNT_BASE_URL = "https://api.example/StartAccountVerification?";
  public static final String VERIFY_CARD_BASE_URL = "https://api.example/VerifyCard?request=";
}
