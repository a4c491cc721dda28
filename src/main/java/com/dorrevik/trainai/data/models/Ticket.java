/*
 * Models a ticket that Gson fills from JSON keys such as ticketId, priceBreakdown and ticketLegs,
 * and that Java serialization can also carry. Its constructors fill different subsets of fields:
 * one sets only the id, one sets the price, legs and details, and one sets the journey type and
 * the outbound and return routes. Any field a constructor does not take stays null, and setters
 * replace single fields afterwards.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Ticket implements Serializable {

    /**
     * Kept fixed so that previously serialized tickets still read back after compatible class
     * changes; changing it makes them unreadable.
     */
    private final static long serialVersionUID = -5845625676766163239L;

    @SerializedName("ticketId")
    @Expose
    private String ticketId;
    @SerializedName("priceBreakdown")
    @Expose
    private PriceBreakdown priceBreakdown;
    @SerializedName("journeyType")
    @Expose
    private String journeyType;
    /**
     * isTrainAi and isAdvance are Boolean objects, so they can be null, and unboxing a null into a
     * boolean throws a NullPointerException.
     */
    @SerializedName("isTrainAi")
    @Expose
    private Boolean isTrainAi;
    @SerializedName("isAdvance")
    @Expose
    private Boolean isAdvance;
    /**
     * Stays null until Gson or a constructor sets it; a missing ticketLegs key leaves it null, not
     * empty.
     */
    @SerializedName("ticketLegs")
    @Expose
    private List<TicketLeg> ticketLegs = null;
    @SerializedName("details")
    @Expose
    private Details details;
    /**
     * The route fields hold single GetRouteRequest objects, unlike the lists in ReturnRoutes.
     */
    @SerializedName("outboundRoute")
    @Expose
    private GetRouteRequest outboundRoute;
    @SerializedName("returnRoute")
    @Expose
    private GetRouteRequest returnRoute;

    /**
     * No args constructor for use in serialization
     *
     */
    public Ticket() {
    }

    /**
     *
     * @param ticketId
     */
    public Ticket(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     *
     * @param isAdvance
     * @param priceBreakdown
     * @param journeyType
     * @param details
     * @param ticketId
     * @param ticketLegs
     * @param isTrainAi
     */
    public Ticket(String ticketId, PriceBreakdown priceBreakdown, String journeyType, Boolean isTrainAi, Boolean isAdvance, List<TicketLeg> ticketLegs, Details details) {
        // This constructor leaves outboundRoute and returnRoute null.
        this.ticketId = ticketId;
        this.priceBreakdown = priceBreakdown;
        this.journeyType = journeyType;
        this.isTrainAi = isTrainAi;
        this.isAdvance = isAdvance;
        this.ticketLegs = ticketLegs;
        this.details = details;
    }

    /**
     * This constructor leaves priceBreakdown, isAdvance, ticketLegs and details null, so code
     * reading them must handle null.
     */
    public Ticket(String ticketId, String journeyType, Boolean isTrainAi, GetRouteRequest outboundRoute, GetRouteRequest returnRoute){
        this.ticketId = ticketId;
        this.journeyType = journeyType;
        this.isTrainAi = isTrainAi;
        this.outboundRoute = outboundRoute;
        this.returnRoute = returnRoute;
    }

    /**
     *
     * @return
     * The ticketId
     */
    public String getTicketId() {
        return ticketId;
    }

    /**
     *
     * @param ticketId
     * The ticketId
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     *
     * @return
     * The priceBreakdown
     */
    public PriceBreakdown getPriceBreakdown() {
        return priceBreakdown;
    }

    /**
     *
     * @param priceBreakdown
     * The priceBreakdown
     */
    public void setPriceBreakdown(PriceBreakdown priceBreakdown) {
        this.priceBreakdown = priceBreakdown;
    }

    /**
     *
     * @return
     * The journeyType
     */
    public String getJourneyType() {
        return journeyType;
    }

    /**
     *
     * @param journeyType
     * The journeyType
     */
    public void setJourneyType(String journeyType) {
        this.journeyType = journeyType;
    }

    /**
     *
     * @return
     * The isTrainAi
     */
    public Boolean getIsTrainAi() {
        // Returns the wrapper, which may be null; Boolean.TRUE.equals avoids the unboxing
        // exception when the value is missing.
        return isTrainAi;
    }

    /**
     *
     * @param isTrainAi
     * The isTrainAi
     */
    public void setIsTrainAi(Boolean isTrainAi) {
        this.isTrainAi = isTrainAi;
    }

    /**
     *
     * @return
     * The isAdvance
     */
    public Boolean getIsAdvance() {
        return isAdvance;
    }

    /**
     *
     * @param isAdvance
     * The isAdvance
     */
    public void setIsAdvance(Boolean isAdvance) {
        this.isAdvance = isAdvance;
    }

    /**
     *
     * @return
     * The ticketLegs
     */
    public List<TicketLeg> getTicketLegs() {
        // Returns the stored list itself, so any change a caller makes to it shows up in this
        // ticket.
        return ticketLegs;
    }

    /**
     *
     * @param ticketLegs
     * The ticketLegs
     */
    public void setTicketLegs(List<TicketLeg> ticketLegs) {
        // Stores the caller's list without copying, so later changes to it are visible here. Java
        // serialization needs its elements to be serializable.
        this.ticketLegs = ticketLegs;
    }

    /**
     *
     * @return
     * The details
     */
    public Details getDetails() {
        return details;
    }

    /**
     *
     * @param details
     * The details
     */
    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     *
     * @return
     * The outboundRoute
     */
    public GetRouteRequest getOutboundRoute() {
        return outboundRoute;
    }

    /**
     *
     * @param outboundRoute
     * The outboundRoute
     */
    public void setOutboundRoute(GetRouteRequest outboundRoute) {
        this.outboundRoute = outboundRoute;
    }

    /**
     *
     * @return
     * The returnRoute
     */
    public GetRouteRequest getReturnRoute() {
        return returnRoute;
    }

    /**
     *
     * @param returnRoute
     * The returnRoute
     */
    public void setReturnRoute(GetRouteRequest returnRoute) {
        this.returnRoute = returnRoute;
    }

}
