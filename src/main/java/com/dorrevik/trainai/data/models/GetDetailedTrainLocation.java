/*
 * Holds one stop of a train's timetable, read from a JSON object with snake_case keys that
 * @SerializedName binds to camelCase fields. Every value, including dates, times and platform,
 * stays the raw String from the JSON, so no parsing or validation happens here and any format
 * checks fall to the code that reads the getters. Gson builds instances through the implicit
 * no-argument constructor and fills only the keys present, leaving the rest null. Getters and
 * setters pass values through unchanged, with no derived fields.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDetailedTrainLocation implements Serializable {

    @SerializedName("train_uid")
    @Expose
    private String trainUid;
    /**
     * Four station identifiers arrive side by side (station_code, tiploc_code, station_name,
     * station_uic). None is derived from another, so each can be null on its own.
     */
    @SerializedName("station_code")
    @Expose
    private String stationCode;
    @SerializedName("tiploc_code")
    @Expose
    private String tiplocCode;
    @SerializedName("station_name")
    @Expose
    private String stationName;
    @SerializedName("station_uic")
    @Expose
    private String stationUic;
    @SerializedName("stop_type")
    @Expose
    private String stopType;
    /**
     * Kept as text and returned exactly as received; it is null when the key is absent and is
     * never defaulted to an empty string.
     */
    @SerializedName("platform")
    @Expose
    private String platform;
    /**
     * The aimed values come as separate date and time strings for departure, arrival and pass.
     * Combining a date with its time is left to callers, and either half may be missing
     * independently.
     */
    @SerializedName("aimed_departure_date")
    @Expose
    private String aimedDepartureDate;
    @SerializedName("aimed_departure_time")
    @Expose
    private String aimedDepartureTime;
    @SerializedName("aimed_arrival_date")
    @Expose
    private String aimedArrivalDate;
    @SerializedName("aimed_arrival_time")
    @Expose
    private String aimedArrivalTime;
    @SerializedName("aimed_pass_date")
    @Expose
    private String aimedPassDate;
    @SerializedName("aimed_pass_time")
    @Expose
    private String aimedPassTime;
    /**
     * The expected set mirrors the aimed set key for key, so comparing aimed_departure_time with
     * expected_departure_time means reading two separate fields; no difference is computed here.
     */
    @SerializedName("expected_departure_date")
    @Expose
    private String expectedDepartureDate;
    @SerializedName("expected_departure_time")
    @Expose
    private String expectedDepartureTime;
    @SerializedName("expected_arrival_date")
    @Expose
    private String expectedArrivalDate;
    @SerializedName("expected_arrival_time")
    @Expose
    private String expectedArrivalTime;
    @SerializedName("expected_pass_date")
    @Expose
    private String expectedPassDate;
    @SerializedName("expected_pass_time")
    @Expose
    private String expectedPassTime;
    /**
     * status and train_status are distinct keys stored in distinct fields, and nothing here
     * relates one to the other.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("train_status")
    @Expose
    private String trainStatus;
    @SerializedName("mode")
    @Expose
    private String mode;
    /**
     * origin_date and final_stop are plain strings too, so nothing ties them to the stop's own
     * dates or station.
     */
    @SerializedName("origin_date")
    @Expose
    private String originDate;
    @SerializedName("final_stop")
    @Expose
    private String finalStop;
    @SerializedName("operator_name")
    @Expose
    private String operatorName;
    /**
     * eta is stored as received; unlike GetRouteRequest.getEta, this getter adds no prefix or
     * fallback text.
     */
    @SerializedName("eta")
    @Expose
    private String eta;
    /**
     * Fixed serialization id; Java deserialization of stored instances depends on it staying
     * unchanged.
     */
    private final static long serialVersionUID = 9121721714188174049L;

    public String getTrainUid() {
        return trainUid;
    }

    public void setTrainUid(String trainUid) {
        this.trainUid = trainUid;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getTiplocCode() {
        return tiplocCode;
    }

    public void setTiplocCode(String tiplocCode) {
        this.tiplocCode = tiplocCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationUic() {
        return stationUic;
    }

    public void setStationUic(String stationUic) {
        this.stationUic = stationUic;
    }

    public String getStopType() {
        return stopType;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAimedDepartureDate() {
        return aimedDepartureDate;
    }

    public void setAimedDepartureDate(String aimedDepartureDate) {
        this.aimedDepartureDate = aimedDepartureDate;
    }

    public String getAimedDepartureTime() {
        return aimedDepartureTime;
    }

    public void setAimedDepartureTime(String aimedDepartureTime) {
        this.aimedDepartureTime = aimedDepartureTime;
    }

    public String getAimedArrivalDate() {
        return aimedArrivalDate;
    }

    public void setAimedArrivalDate(String aimedArrivalDate) {
        this.aimedArrivalDate = aimedArrivalDate;
    }

    public String getAimedArrivalTime() {
        return aimedArrivalTime;
    }

    public void setAimedArrivalTime(String aimedArrivalTime) {
        this.aimedArrivalTime = aimedArrivalTime;
    }

    public String getAimedPassDate() {
        return aimedPassDate;
    }

    public void setAimedPassDate(String aimedPassDate) {
        this.aimedPassDate = aimedPassDate;
    }

    public String getAimedPassTime() {
        return aimedPassTime;
    }

    public void setAimedPassTime(String aimedPassTime) {
        this.aimedPassTime = aimedPassTime;
    }

    public String getExpectedDepartureDate() {
        return expectedDepartureDate;
    }

    public void setExpectedDepartureDate(String expectedDepartureDate) {
        this.expectedDepartureDate = expectedDepartureDate;
    }

    public String getExpectedDepartureTime() {
        return expectedDepartureTime;
    }

    public void setExpectedDepartureTime(String expectedDepartureTime) {
        this.expectedDepartureTime = expectedDepartureTime;
    }

    public String getExpectedArrivalDate() {
        return expectedArrivalDate;
    }

    public void setExpectedArrivalDate(String expectedArrivalDate) {
        this.expectedArrivalDate = expectedArrivalDate;
    }

    public String getExpectedArrivalTime() {
        return expectedArrivalTime;
    }

    public void setExpectedArrivalTime(String expectedArrivalTime) {
        this.expectedArrivalTime = expectedArrivalTime;
    }

    public String getExpectedPassDate() {
        return expectedPassDate;
    }

    public void setExpectedPassDate(String expectedPassDate) {
        this.expectedPassDate = expectedPassDate;
    }

    public String getExpectedPassTime() {
        return expectedPassTime;
    }

    public void setExpectedPassTime(String expectedPassTime) {
        this.expectedPassTime = expectedPassTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrainStatus() {
        return trainStatus;
    }

    public void setTrainStatus(String trainStatus) {
        this.trainStatus = trainStatus;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOriginDate() {
        return originDate;
    }

    public void setOriginDate(String originDate) {
        this.originDate = originDate;
    }

    public String getFinalStop() {
        return finalStop;
    }

    public void setFinalStop(String finalStop) {
        this.finalStop = finalStop;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getEta() {
        return eta;
    }

    /**
     * Setting a value changes only this object, and Gson serialization later writes these fields
     * back under their snake_case keys.
     */
    public void setEta(String eta) {
        this.eta = eta;
    }

}
