/*
 * A bank that Gson parses from the JSON keys id and name, exposed through getters only. Its id is
 * the value CardVerificationRequest carries under BankId.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bank implements Serializable {

    private final static long serialVersionUID = 5521893466710950237L;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public Bank() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
