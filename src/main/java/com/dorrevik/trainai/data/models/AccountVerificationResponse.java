/*
 * Holds the single boolean flag read from a JSON object's "complete" key, and is false when the
 * key is missing.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountVerificationResponse implements Serializable {

    @SerializedName("complete")
    @Expose
    private boolean complete;

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

}
