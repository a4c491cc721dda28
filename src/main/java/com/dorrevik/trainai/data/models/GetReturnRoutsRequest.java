/*
 * Builds the JSON body for a round-trip route search: origin and destination by UIC, outbound and
 * return times, the arrive-by flag, and the device, request and session ids with a version. Gson
 * writes each field under its PascalCase @SerializedName key. The only constructor takes all nine
 * values, so instances are built whole and then adjusted through setters if needed.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class GetReturnRoutsRequest {

    @SerializedName("FromUIC")
    private String fromUIC;
    @SerializedName("ToUIC")
    private String toUIC;
    @SerializedName("OutboundTime")
    private String outboundTime;
    @SerializedName("ReturnTime")
    private String returnTime;
    /**
     * A primitive, so it is always written as true or false and is never omitted the way a null
     * String is.
     */
    @SerializedName("ArriveBy")
    private boolean arriveBy;
    @SerializedName("DeviceId")
    private String deviceId;
    @SerializedName("RequestId")
    private String requestId;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("Version")
    private String version;

    /**
     * All times are passed as preformatted strings and sent verbatim. The parameter order must
     * match the declaration, since swapping two String arguments still compiles.
     */
    public GetReturnRoutsRequest(String fromUIC, String toUIC, String outboundTime, String returnTime, boolean arriveBy, String deviceId, String requestId, String sessionId, String version) {
        super();
        this.fromUIC = fromUIC;
        this.toUIC = toUIC;
        this.outboundTime = outboundTime;
        this.returnTime = returnTime;
        this.arriveBy = arriveBy;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.version = version;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
