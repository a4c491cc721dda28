/*
 * A read-only Gson model for a JSON object with type, description and additionalInfo strings. The
 * empty constructor lets Gson create it, and a missing key leaves its getter returning null.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Details implements Serializable {

    private final static long serialVersionUID = -2129387166004528421L;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("additionalInfo")
    @Expose
    private String additionalInfo;

    public Details() {
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
