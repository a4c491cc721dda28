package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketDescription implements Serializable {

    private final static long serialVersionUID = 3370552094326618830L;
    /**
     * Starts empty, so a missing "fields" key reads as an empty list rather than null.
     */
    @SerializedName("fields")
    @Expose
    private ArrayList<Fields> fields = new ArrayList<>();

    public TicketDescription() {
    }

    public ArrayList<Fields> getFields() {
        return fields;
    }
}
