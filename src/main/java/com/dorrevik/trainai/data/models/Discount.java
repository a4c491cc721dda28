/*
 * A read-only model that Gson fills from the message, discountCode and credit keys. Callers must
 * null-check getCredit before unboxing it into an int, or the unboxing throws.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable {

    private final static long serialVersionUID = -1748305371651722480L;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("discountCode")
    @Expose
    private String discountCode;
    /**
     * The credit in pence; boxed, so a missing key reads as null.
     */
    @SerializedName("credit")
    @Expose
    private Integer credit;

    public Discount() {
    }

    public String getMessage() {
        return message;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public Integer getCredit() {
        return credit;
    }
}
