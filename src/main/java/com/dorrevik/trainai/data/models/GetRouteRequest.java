/*
 * Holds one route option read from JSON: its list of RoutePart legs, departure and arrival times,
 * platform, status, ETA, duration, route id and availability flags. Three getters turn stored
 * values into display text: a missing platform or status becomes "NULL", and the ETA becomes
 * "Late" or gets an "ETA " prefix. Gson reads and writes the fields directly, so serialized output
 * keeps the raw stored values, not the getter text.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetRouteRequest implements Serializable {

    /**
     * Starts as an empty list. Because Gson uses the no-argument constructor, a response without
     * route_parts leaves it empty rather than null.
     */
    @SerializedName("route_parts")
    @Expose
    private List<RoutePart> routeParts = new ArrayList<RoutePart>();
    @SerializedName("departure_time")
    @Expose
    private String departureTime;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("eta")
    @Expose
    private String eta;
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("routeId")
    @Expose
    private String routeId;
    /**
     * A primitive, so a missing key reads as false. The two Boolean fields below stay null
     * instead, and unboxing them without a check throws NullPointerException.
     */
    @SerializedName("departureTodAvailable")
    @Expose
    private boolean departureTodAvailable;
    @SerializedName("departureTodAvailableMessage")
    @Expose
    private String departureTodAvailableMessage;

    @SerializedName("trainAiPossible")
    @Expose
    private Boolean trainAiPossible;
    @SerializedName("overtaken")
    @Expose
    private Boolean overtaken;

    public GetRouteRequest() {
    }

    /**
     * Sets only the route id; every other field keeps its default, and routeParts is still an
     * empty list.
     */
    public GetRouteRequest(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<RoutePart> getRouteParts() {
        return routeParts;
    }

    public void setRouteParts(List<RoutePart> routeParts) {
        this.routeParts = routeParts;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getPlatform() {
        // Example: null or "" returns the literal text "NULL", while "4" returns "4". A caller
        // cannot tell a stored "NULL" from a missing platform.
        if (platform == null || platform.isEmpty()) {
            return "NULL";
        }
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStatus() {
        if (status == null || status.isEmpty()) {
            return "NULL";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEta() {
        // Example: a stored "14:32" returns "ETA 14:32", and null or "" returns "Late"; no getter
        // exposes the raw value.
        if (eta == null || eta.isEmpty()) {
            return "Late";
        }
        return "ETA " + eta;
    }

    public boolean isDepartureTodAvailable() {
        return departureTodAvailable;
    }

    public void setDepartureTodAvailable(boolean departureTodAvailable) {
        this.departureTodAvailable = departureTodAvailable;
    }

    public String getDepartureTodAvailableMessage() {
        return departureTodAvailableMessage;
    }

    public void setDepartureTodAvailableMessage(String departureTodAvailableMessage) {
        this.departureTodAvailableMessage = departureTodAvailableMessage;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public Boolean getTrainAiPossible() {
        return trainAiPossible;
    }

    public void setTrainAiPossible(Boolean trainAiPossible) {
        this.trainAiPossible = trainAiPossible;
    }

    public Boolean getOvertaken() {
        return overtaken;
    }

    public void setOvertaken(Boolean overtaken) {
        this.overtaken = overtaken;
    }
}
