/*
 * One header-and-body pair that Gson reads from JSON and that TicketDescription keeps in its
 * fields list. Absent keys leave the getters returning null.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fields implements Serializable {

    private final static long serialVersionUID = -6411260391183795146L;
    @SerializedName("header")
    @Expose
    private String header;
    @SerializedName("body")
    @Expose
    private String body;

    public Fields() {
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
