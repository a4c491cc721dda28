/*
 * Holds one station call of a train's journey as it arrives in JSON. Gson's @SerializedName maps
 * each snake_case key onto a camelCase String field, so the JSON names, not the Java names, decide
 * what is read and written. Every value, dates and times included, is kept as the raw text
 * received, and nothing here parses, validates or compares it. Timing comes in aimed and expected
 * pairs for departure, arrival and pass, and each pair is split into separate date and time
 * fields. Instances are filled by Gson or by the full constructor, read through the getters, and
 * can be passed on through Java serialization because the class is Serializable.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @purpose Contains all the information regarding any Train Journey
 */

public class GetTrainLocation implements Serializable {


    /**
     * Fixed serialization version. Changing it makes previously serialized GetTrainLocation
     * objects fail to deserialize with an InvalidClassException, while adding or removing fields
     * under the same value stays compatible under default Java serialization rules.
     */
    private final static long serialVersionUID = -7670772004059673574L;
    @Expose
    @SerializedName("train_uid")
    private String trainUid;
    /**
     * stationCode, tiplocCode, stationName and stationUic are separate keys for the same stop.
     * They are stored independently, so nothing keeps them consistent with one another.
     */
    @Expose
    @SerializedName("station_code")
    private String stationCode;
    @Expose
    @SerializedName("tiploc_code")
    private String tiplocCode;
    @Expose
    @SerializedName("station_name")
    private String stationName;
    @Expose
    @SerializedName("station_uic")
    private String stationUic;
    /**
     * stopType is free text from the JSON, and no enum or check limits which values it may hold.
     */
    @Expose
    @SerializedName("stop_type")
    private String stopType;
    /**
     * platform is a String, not a number, so its value is kept exactly as received, and it stays
     * null when the key is absent.
     */
    @Expose
    @SerializedName("platform")
    private String platform;
    /**
     * The aimed date and time are kept as two strings, and either half can be null on its own. A
     * caller needing a single moment must join and parse them itself.
     */
    @Expose
    @SerializedName("aimed_departure_date")
    private String aimedDepartureDate;
    @Expose
    @SerializedName("aimed_departure_time")
    private String aimedDepartureTime;
    @Expose
    @SerializedName("aimed_arrival_date")
    private String aimedArrivalDate;
    @Expose
    @SerializedName("aimed_arrival_time")
    private String aimedArrivalTime;
    /**
     * The pass pair sits beside the departure and arrival pairs. A given record may fill any, all
     * or none of the three, and the class does not enforce which.
     */
    @Expose
    @SerializedName("aimed_pass_date")
    private String aimedPassDate;
    @Expose
    @SerializedName("aimed_pass_time")
    private String aimedPassTime;
    /**
     * The expected values mirror the aimed ones field for field. Comparing a pair such as
     * aimedDepartureTime with expectedDepartureTime is left to callers, because no method here
     * computes a difference.
     */
    @Expose
    @SerializedName("expected_departure_date")
    private String expectedDepartureDate;
    @Expose
    @SerializedName("expected_departure_time")
    private String expectedDepartureTime;
    @Expose
    @SerializedName("expected_arrival_date")
    private String expectedArrivalDate;
    @Expose
    @SerializedName("expected_arrival_time")
    private String expectedArrivalTime;
    @Expose
    @SerializedName("expected_pass_date")
    private String expectedPassDate;
    @Expose
    @SerializedName("expected_pass_time")
    private String expectedPassTime;
    /**
     * status and trainStatus are two distinct JSON keys, stored side by side with no rule linking
     * them.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("train_status")
    private String trainStatus;
    @Expose
    @SerializedName("mode")
    private String mode;
    /**
     * originDate, like the other dates, stays unparsed text.
     */
    @Expose
    @SerializedName("origin_date")
    private String originDate;
    @Expose
    @SerializedName("final_stop")
    private String finalStop;
    @Expose
    @SerializedName("operator_name")
    private String operatorName;
    /**
     * eta is stored as received and is not derived from the expected fields.
     */
    @Expose
    @SerializedName("eta")
    private String eta;

    /**
     * No args constructor for use in serialization
     */
    public GetTrainLocation() {
    }

    /**
     * Assigns all 26 values in declaration order, and nulls are stored as given. Every parameter
     * is a String, so swapping two arguments compiles silently and puts the data in the wrong
     * fields.
     */
    public GetTrainLocation(String trainUid, String stationCode, String tiplocCode, String stationName, String stationUic, String stopType, String platform, String aimedDepartureDate, String aimedDepartureTime, String aimedArrivalDate, String aimedArrivalTime, String aimedPassDate, String aimedPassTime, String expectedDepartureDate, String expectedDepartureTime, String expectedArrivalDate, String expectedArrivalTime, String expectedPassDate, String expectedPassTime, String status, String trainStatus, String mode, String originDate, String finalStop, String operatorName, String eta) {
        super();
        this.trainUid = trainUid;
        this.stationCode = stationCode;
        this.tiplocCode = tiplocCode;
        this.stationName = stationName;
        this.stationUic = stationUic;
        this.stopType = stopType;
        this.platform = platform;
        this.aimedDepartureDate = aimedDepartureDate;
        this.aimedDepartureTime = aimedDepartureTime;
        this.aimedArrivalDate = aimedArrivalDate;
        this.aimedArrivalTime = aimedArrivalTime;
        this.aimedPassDate = aimedPassDate;
        this.aimedPassTime = aimedPassTime;
        this.expectedDepartureDate = expectedDepartureDate;
        this.expectedDepartureTime = expectedDepartureTime;
        this.expectedArrivalDate = expectedArrivalDate;
        this.expectedArrivalTime = expectedArrivalTime;
        this.expectedPassDate = expectedPassDate;
        this.expectedPassTime = expectedPassTime;
        this.status = status;
        this.trainStatus = trainStatus;
        this.mode = mode;
        this.originDate = originDate;
        this.finalStop = finalStop;
        this.operatorName = operatorName;
        this.eta = eta;
    }

    /**
     * The getters and setters below are plain field access with no checks. A setter can store
     * null, and the matching getter then returns null.
     */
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
     * setEta only replaces the stored text, and no other field changes with it.
     */
    public void setEta(String eta) {
        this.eta = eta;
    }
}
