package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One fare leg of a ticket, with its outbound fare and, for a return, its inbound fare.
 */
public class TicketLeg implements Serializable {

    private final static long serialVersionUID = -4791846210925063351L;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("isReturn")
    @Expose
    private boolean isReturn;
    /**
     * Only null-checked: a leg without an inbound departure has no inbound row.
     */
    @SerializedName("inboundDeparture")
    @Expose
    private String inboundDeparture;
    @SerializedName("outbound")
    @Expose
    private Outbound outbound;
    @SerializedName("inbound")
    @Expose
    private Inbound inbound;

    public TicketLeg() {
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public String getInboundDeparture() {
        return inboundDeparture;
    }

    public Outbound getOutbound() {
        return outbound;
    }

    public Inbound getInbound() {
        return inbound;
    }
}
