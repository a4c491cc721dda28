/*
 * One traveller's contact details, name and seat preference, set once through the constructor and
 * then only serialized, since the class has no getters or setters.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Nested in BookDetails under "customerDetails", so its keys are camelCase like its parent's.
 * Null fields are left out of the JSON.
 */
public class CustomerDetails implements Serializable {

    /**
     * Fixed so that a Java-serialized copy still reads back after compatible changes to the class.
     */
    private final static long serialVersionUID = 2604189534187323217L;
    @SerializedName("ticketId")
    @Expose
    private String ticketId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * A nested object, which Gson writes as its own JSON object under seatPreference.
     */
    @SerializedName("seatPreference")
    @Expose
    private SeatPreference seatPreference;

    /**
     * The arguments follow the field order. Any of them may be null, which drops just that one key
     * from the JSON.
     */
    public CustomerDetails(String ticketId, String email, String phone, String title, String firstName, String lastName, SeatPreference seatPreference) {
        this.ticketId = ticketId;
        this.email = email;
        this.phone = phone;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.seatPreference = seatPreference;
    }
}
