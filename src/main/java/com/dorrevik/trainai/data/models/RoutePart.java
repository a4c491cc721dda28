/*
 * Holds one segment of a route as Gson reads it from snake_case JSON keys such as train_uid and
 * departure_time. Every field is a String, including duration, dates and times, so values keep
 * exactly the text the JSON carried and nothing is parsed, checked or converted. An instance is
 * filled in one of two ways: by Gson through the no-argument constructor and field access, or all
 * at once by the eighteen-argument constructor. The setters then change one field each.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoutePart implements Serializable {

    @SerializedName("train_uid")
    @Expose
    private String trainUid;
    /**
     * Any text is accepted here; no set of modes is enforced.
     */
    @SerializedName("mode")
    @Expose
    private String mode;
    /**
     * The from_point fields come in threes: a name, a code and a UIC value for the start of the
     * segment. The to_point and destination groups repeat that shape.
     */
    @SerializedName("from_point_name")
    @Expose
    private String fromPointName;
    @SerializedName("from_point_code")
    @Expose
    private String fromPointCode;
    @SerializedName("from_point_uic")
    @Expose
    private String fromPointUic;
    @SerializedName("to_point_name")
    @Expose
    private String toPointName;
    @SerializedName("to_point_code")
    @Expose
    private String toPointCode;
    @SerializedName("to_point_uic")
    @Expose
    private String toPointUic;
    /**
     * destination is stored apart from to_point, so the two may differ, and neither is derived
     * from the other.
     */
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("destination_code")
    @Expose
    private String destinationCode;
    @SerializedName("destination_uic")
    @Expose
    private String destinationUic;
    /**
     * duration is a String, so any arithmetic needs the caller to parse it first; a missing key
     * leaves it null.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * departure_time and departure_date are held apart from departure_datetime. The class never
     * combines or compares them, so they agree only if the JSON does.
     */
    @SerializedName("departure_time")
    @Expose
    private String departureTime;
    @SerializedName("departure_date")
    @Expose
    private String departureDate;
    /**
     * The arrival fields follow the same split as the departure ones, with no check that arrival
     * comes after departure.
     */
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    @SerializedName("arrival_date")
    @Expose
    private String arrivalDate;
    @SerializedName("departure_datetime")
    @Expose
    private String departureDatetime;
    @SerializedName("arrival_datetime")
    @Expose
    private String arrivalDatetime;

    /**
     * No args constructor for use in serialization
     *
     */
    public RoutePart() {
    }

    /**
     * All eighteen parameters are Strings, so the compiler cannot catch arguments in the wrong
     * order; pass them in the listed order, which matches the field declarations. Swapping
     * departureTime and arrivalTime, for example, builds an object whose departure comes after its
     * arrival, with no error.
     */
    public RoutePart(String trainUid, String mode, String fromPointName, String fromPointCode, String fromPointUic, String toPointName, String toPointCode, String toPointUic, String destination, String destinationCode, String destinationUic, String duration, String departureTime, String departureDate, String arrivalTime, String arrivalDate, String departureDatetime, String arrivalDatetime) {
        this.trainUid = trainUid;
        this.mode = mode;
        this.fromPointName = fromPointName;
        this.fromPointCode = fromPointCode;
        this.fromPointUic = fromPointUic;
        this.toPointName = toPointName;
        this.toPointCode = toPointCode;
        this.toPointUic = toPointUic;
        this.destination = destination;
        this.destinationCode = destinationCode;
        this.destinationUic = destinationUic;
        this.duration = duration;
        this.departureTime = departureTime;
        this.departureDate = departureDate;
        this.arrivalTime = arrivalTime;
        this.arrivalDate = arrivalDate;
        this.departureDatetime = departureDatetime;
        this.arrivalDatetime = arrivalDatetime;
    }

    /**
     *
     * @return
     * The trainUid
     */
    public String getTrainUid() {
        // Returns the stored reference as is, or null when the JSON lacked train_uid.
        return trainUid;
    }

    /**
     *
     * @param trainUid
     * The train_uid
     */
    public void setTrainUid(String trainUid) {
        this.trainUid = trainUid;
    }

    /**
     *
     * @return
     * The mode
     */
    public String getMode() {
        return mode;
    }

    /**
     *
     * @param mode
     * The mode
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     *
     * @return
     * The fromPointName
     */
    public String getFromPointName() {
        return fromPointName;
    }

    /**
     *
     * @param fromPointName
     * The from_point_name
     */
    public void setFromPointName(String fromPointName) {
        this.fromPointName = fromPointName;
    }

    /**
     *
     * @return
     * The fromPointCode
     */
    public String getFromPointCode() {
        return fromPointCode;
    }

    /**
     *
     * @param fromPointCode
     * The from_point_code
     */
    public void setFromPointCode(String fromPointCode) {
        // Stores the value unchanged, null included. It does not touch any related field, so
        // changing a code leaves the matching name and UIC as they were.
        this.fromPointCode = fromPointCode;
    }

    /**
     *
     * @return
     * The fromPointUic
     */
    public String getFromPointUic() {
        return fromPointUic;
    }

    /**
     *
     * @param fromPointUic
     * The from_point_uic
     */
    public void setFromPointUic(String fromPointUic) {
        this.fromPointUic = fromPointUic;
    }

    /**
     *
     * @return
     * The toPointName
     */
    public String getToPointName() {
        return toPointName;
    }

    /**
     *
     * @param toPointName
     * The to_point_name
     */
    public void setToPointName(String toPointName) {
        this.toPointName = toPointName;
    }

    /**
     *
     * @return
     * The toPointCode
     */
    public String getToPointCode() {
        return toPointCode;
    }

    /**
     *
     * @param toPointCode
     * The to_point_code
     */
    public void setToPointCode(String toPointCode) {
        this.toPointCode = toPointCode;
    }

    /**
     *
     * @return
     * The toPointUic
     */
    public String getToPointUic() {
        return toPointUic;
    }

    /**
     *
     * @param toPointUic
     * The to_point_uic
     */
    public void setToPointUic(String toPointUic) {
        this.toPointUic = toPointUic;
    }

    /**
     *
     * @return
     * The destination
     */
    public String getDestination() {
        return destination;
    }

    /**
     *
     * @param destination
     * The destination
     */
    public void setDestination(String destination) {
        // Does not update destinationCode or destinationUic, so a caller changing the destination
        // must also set those if they should match.
        this.destination = destination;
    }

    /**
     *
     * @return
     * The destinationCode
     */
    public String getDestinationCode() {
        return destinationCode;
    }

    /**
     *
     * @param destinationCode
     * The destination_code
     */
    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    /**
     *
     * @return
     * The destinationUic
     */
    public String getDestinationUic() {
        return destinationUic;
    }

    /**
     *
     * @param destinationUic
     * The destination_uic
     */
    public void setDestinationUic(String destinationUic) {
        this.destinationUic = destinationUic;
    }

    /**
     *
     * @return
     * The duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     *
     * @param duration
     * The duration
     */
    public void setDuration(String duration) {
        // Stores the text unchanged; no unit or format is applied.
        this.duration = duration;
    }

    /**
     *
     * @return
     * The departureTime
     */
    public String getDepartureTime() {
        return departureTime;
    }

    /**
     *
     * @param departureTime
     * The departure_time
     */
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    /**
     *
     * @return
     * The departureDate
     */
    public String getDepartureDate() {
        return departureDate;
    }

    /**
     *
     * @param departureDate
     * The departure_date
     */
    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    /**
     *
     * @return
     * The arrivalTime
     */
    public String getArrivalTime() {
        return arrivalTime;
    }

    /**
     *
     * @param arrivalTime
     * The arrival_time
     */
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     *
     * @return
     * The arrivalDate
     */
    public String getArrivalDate() {
        return arrivalDate;
    }

    /**
     *
     * @param arrivalDate
     * The arrival_date
     */
    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     *
     * @return
     * The departureDatetime
     */
    public String getDepartureDatetime() {
        // Returns the combined text exactly as stored; it is not rebuilt from the separate date
        // and time fields.
        return departureDatetime;
    }

    /**
     *
     * @param departureDatetime
     * The departure_datetime
     */
    public void setDepartureDatetime(String departureDatetime) {
        this.departureDatetime = departureDatetime;
    }

    /**
     *
     * @return
     * The arrivalDatetime
     */
    public String getArrivalDatetime() {
        return arrivalDatetime;
    }

    /**
     *
     * @param arrivalDatetime
     * The arrival_datetime
     */
    public void setArrivalDatetime(String arrivalDatetime) {
        // Only this field changes; arrival_date and arrival_time keep their earlier values.
        this.arrivalDatetime = arrivalDatetime;
    }

}
