/*
 * Because this class is abstract, Gson fills the five seat fields of a concrete subclass. Each
 * getter returns its string as received, or null if that key was absent.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reserved seat, as BookTickets lists them. All Strings, because each goes to setText.
 */
public abstract class Reservation implements Serializable {

    /**
     * Each subclass declares its own serialVersionUID as well, so Java serialization checks the
     * version at both levels.
     */
    private final static long serialVersionUID = 8861201725437398812L;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("coach")
    @Expose
    private String coach;
    @SerializedName("seat")
    @Expose
    private String seat;
    @SerializedName("position")
    @Expose
    private String position;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCoach() {
        return coach;
    }

    public String getSeat() {
        return seat;
    }

    public String getPosition() {
        return position;
    }
}
