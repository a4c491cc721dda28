/*
 * Models a booking result read from JSON: a booking reference, a nested PriceBreakdown, and
 * separate lists of outbound and inbound reservations. Gson fills it through the no-argument
 * constructor, and the four-argument constructor builds one directly.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookTickets implements Serializable {
    @SerializedName("bookingReference")
    @Expose
    private String bookingReference;
    @SerializedName("priceBreakdown")
    @Expose
    private PriceBreakdown priceBreakdown;
    /**
     * Explicitly null, so when the JSON has no such key the getter returns null rather than an
     * empty list; callers that iterate it must check first.
     */
    @SerializedName("outboundReservations")
    @Expose
    private List<OutboundReservation> outboundReservations = null;
    @SerializedName("inboundReservations")
    @Expose
    private List<InboundReservation> inboundReservations = null;
    /**
     * Fixed serialization id; keep it unchanged unless old serialized instances should stop
     * loading.
     */
    private final static long serialVersionUID = -7379868810466802175L;
    
    public BookTickets() {
    }

    /**
     * No argument is checked, so nulls pass straight into the fields.
     */
    public BookTickets(String bookingReference, PriceBreakdown priceBreakdown, List<OutboundReservation> outboundReservations, List<InboundReservation> inboundReservations) {
        super();
        this.bookingReference = bookingReference;
        this.priceBreakdown = priceBreakdown;
        this.outboundReservations = outboundReservations;
        this.inboundReservations = inboundReservations;
    }
    public String getBookingReference() {
        return bookingReference;
    }
    public void setBookingReference(String bookingReference) {
        this.bookingReference = bookingReference;
    }
    public PriceBreakdown getPriceBreakdown() {
        return priceBreakdown;
    }
    public void setPriceBreakdown(PriceBreakdown priceBreakdown) {
        this.priceBreakdown = priceBreakdown;
    }
    public List<OutboundReservation> getOutboundReservations() {
        return outboundReservations;
    }
    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setOutboundReservations(List<OutboundReservation> outboundReservations) {
        this.outboundReservations = outboundReservations;
    }
    public List<InboundReservation> getInboundReservations() {
        return inboundReservations;
    }
    public void setInboundReservations(List<InboundReservation> inboundReservations) {
        this.inboundReservations = inboundReservations;
    }
    
}
