/*
 * Serializable Gson model for one group of tickets, together with the outbound route and the
 * optional return route those tickets belong to. Both MultipleTickets calls in APIService decode
 * their response into a list of these groups. AdvanceTicketsFragment then copies the two routes
 * onto each ticket before it flattens the groups into a single list.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TicketGroup implements Serializable {

    /**
     * Fixes the Java serialization version, so serialized copies stay readable as long as later
     * changes to the fields are compatible.
     */
    private static final long serialVersionUID = -5055055055965008044L;
    /**
     * Keeps its null initializer when the JSON has no "tickets" key, because Gson only overwrites
     * fields that are present.
     */
    @SerializedName("tickets")
    @Expose
    private List<Ticket> tickets = null;
    @SerializedName("outboundRoute")
    @Expose
    private GetRouteRequest outboundRoute;
    /**
     * Copied onto every ticket of the group whether the search is single or return, so ticket
     * views can reach it through the ticket alone.
     */
    @SerializedName("returnRoute")
    @Expose
    private GetRouteRequest returnRoute;

    /**
     * No args constructor for use in serialization
     */
    public TicketGroup() {
    }

    /**
     * Sets the three fields directly; the caller's list is stored, not copied.
     */
    public TicketGroup(List<Ticket> tickets, GetRouteRequest outboundRoute, GetRouteRequest returnRoute) {
        super();
        this.tickets = tickets;
        this.outboundRoute = outboundRoute;
        this.returnRoute = returnRoute;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public GetRouteRequest getOutboundRoute() {
        return outboundRoute;
    }

    public void setOutboundRoute(GetRouteRequest outboundRoute) {
        this.outboundRoute = outboundRoute;
    }

    public GetRouteRequest getReturnRoute() {
        return returnRoute;
    }

    public void setReturnRoute(GetRouteRequest returnRoute) {
        this.returnRoute = returnRoute;
    }

}
