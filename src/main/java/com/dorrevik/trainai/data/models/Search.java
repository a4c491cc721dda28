/*
 * A mutable holder of search settings that screens fill through setters and pass along whole.
 * Nothing here validates or links fields, so each keeps whatever was last set and stays 0, false
 * or null until then. Station fields pair a UIC with a name. Trip days are Date objects with
 * server-format time strings beside them, and two lists hold GetRouteRequest items.
 */
package com.dorrevik.trainai.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The search state every screen passes on under "SearchValues". Java-serialized only, never JSON.
 */
public class Search implements Serializable {

    /**
     * Fixed so that a serialized Search still reads back after compatible changes to the class.
     */
    private final static long serialVersionUID = 6120339726409218855L;
    private int adults;
    /**
     * A primitive: callers add it to the adults before any setChildren.
     */
    private int children;
    private int ticketType;
    /**
     * 2 is Standard, 1 is First.
     */
    private int fareClass;
    private boolean isReturn;
    private String railCard;
    /**
     * The UIC code of the origin, the value the station tables keep beside each name. The matching
     * name is set separately through setFromStationName, and nothing ties the two together.
     */
    private String fromUIC;
    private String toUIC;
    private String fromStationName;
    private String toStationName;
    /**
     * The calendar days of the trip as Date objects. The times the server reads are the String
     * fields below, and they are set separately.
     */
    private Date departureDate;
    private Date returnDate;
    /**
     * Server format yyyy-MM-dd'T'HH:mm:00; returnTime is null for a single.
     */
    private String outboundTime;
    private String returnTime;
    private boolean arriveBy;
    /**
     * Three of the four values every BaseRequest carries; no RequestId is kept here.
     */
    private String sessionId;
    private String deviceId;
    private String version;
    /**
     * ArrayList is Serializable, but its items must be Serializable too, or serializing the whole
     * Search fails.
     */
    private ArrayList<GetRouteRequest> departureResponse;
    private ArrayList<GetRouteRequest> returnResponse;

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getFareClass() {
        return fareClass;
    }

    public void setFareClass(int fareClass) {
        this.fareClass = fareClass;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public String getRailCard() {
        return railCard;
    }

    public void setRailCard(String railCard) {
        this.railCard = railCard;
    }

    public String getFromUIC() {
        return fromUIC;
    }

    public void setFromUIC(String fromUIC) {
        this.fromUIC = fromUIC;
    }

    public String getToUIC() {
        return toUIC;
    }

    public void setToUIC(String toUIC) {
        this.toUIC = toUIC;
    }

    public String getFromStationName() {
        return fromStationName;
    }

    public void setFromStationName(String fromStationName) {
        this.fromStationName = fromStationName;
    }

    public String getToStationName() {
        return toStationName;
    }

    public void setToStationName(String toStationName) {
        this.toStationName = toStationName;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    /**
     * Keeps the caller's Date object, not a copy, so later changes to that object show up here.
     */
    public void setDepartureDate(Date departureDate) {
        this.departureDate = departureDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public String getOutboundTime() {
        return outboundTime;
    }

    public void setOutboundTime(String outboundTime) {
        this.outboundTime = outboundTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public boolean isArriveBy() {
        return arriveBy;
    }

    public void setArriveBy(boolean arriveBy) {
        this.arriveBy = arriveBy;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, so adding to it changes this Search.
     */
    public ArrayList<GetRouteRequest> getDepartureResponse() {
        return departureResponse;
    }

    public void setDepartureResponse(ArrayList<GetRouteRequest> departureResponse) {
        this.departureResponse = departureResponse;
    }

    public ArrayList<GetRouteRequest> getReturnResponse() {
        return returnResponse;
    }

    public void setReturnResponse(ArrayList<GetRouteRequest> returnResponse) {
        this.returnResponse = returnResponse;
    }
}
