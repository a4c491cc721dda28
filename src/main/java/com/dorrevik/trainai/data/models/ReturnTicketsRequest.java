/*
 * Carries the fields of a return-ticket query as a flat object that Gson writes to JSON under
 * capitalised keys such as Adults and ReturnTime. The constructor fills every field at once from
 * eighteen positional arguments, and each setter changes one field afterwards. Nothing checks the
 * values: counts, codes and times pass through as given, and times stay raw strings.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class ReturnTicketsRequest {

    @SerializedName("ReturnTime")
    String returnTime;


    /**
     * Many parameters share a type, so argument order must match this list exactly. Swapping
     * fromUIC and toUIC, or outboundRouteId and returnRouteId, compiles without error and sends
     * each value under the other's key.
     */
    public ReturnTicketsRequest(String returnTime, int adults, int children, String railCard, int ticketType, int fareClass, String outboundRouteId, String returnRouteId, boolean isSingle, boolean isReturn, String fromUIC, String toUIC, String outboundTime, boolean arriveBy, String deviceId, String requestId, String sessionId, String version) {
        this.returnTime = returnTime;
        this.adults = adults;
        this.children = children;
        this.railCard = railCard;
        this.ticketType = ticketType;
        this.fareClass = fareClass;
        this.outboundRouteId = outboundRouteId;
        this.returnRouteId = returnRouteId;
        this.isSingle = isSingle;
        this.isReturn = isReturn;
        this.fromUIC = fromUIC;
        this.toUIC = toUIC;
        this.outboundTime = outboundTime;
        this.arriveBy = arriveBy;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.version = version;
    }

    /**
     * Being primitive, Adults and Children are always written as numbers, 0 when unset, and never
     * as null; nothing rejects negative values.
     */
    @SerializedName("Adults")
    int adults;
    @SerializedName("Children")
    int children;
    /**
     * A null rail card is left out of default Gson output, because Gson omits null fields unless
     * told to serialize nulls.
     */
    @SerializedName("RailCard")
    String railCard;
    /**
     * TicketType and FareClass are bare integer codes; the class gives them no meaning and does
     * not limit their range.
     */
    @SerializedName("TicketType")
    int ticketType;
    @SerializedName("FareClass")
    int fareClass;
    @SerializedName("OutboundRouteId")
    String outboundRouteId;
    @SerializedName("ReturnRouteId")
    String returnRouteId;
    /**
     * IsSingle and IsReturn are stored independently; nothing here keeps them exclusive, so the
     * caller decides both.
     */
    @SerializedName("IsSingle")
    boolean isSingle;
    @SerializedName("IsReturn")
    boolean isReturn;
    /**
     * FromUIC and ToUIC are passed through unchanged; the class does not check their format.
     */
    @SerializedName("FromUIC")
    String fromUIC;
    @SerializedName("ToUIC")
    String toUIC;
    /**
     * OutboundTime and ReturnTime are raw strings with no parsing or format check, so the caller
     * alone fixes their format.
     */
    @SerializedName("OutboundTime")
    String outboundTime;
    /**
     * ArriveBy is primitive, so it is always sent, as false when unset.
     */
    @SerializedName("ArriveBy")
    boolean arriveBy;
    /**
     * DeviceId, RequestId, SessionId and Version are copied as given, and like the other String
     * fields they are left out of default Gson output when null.
     */
    @SerializedName("DeviceId")
    String deviceId;
    @SerializedName("RequestId")
    String requestId;
    @SerializedName("SessionId")
    String sessionId;
    @SerializedName("Version")
    String version;

    /**
     *
     * @return
     * The returnTime
     */
    public String getReturnTime() {
        return returnTime;
    }

    /**
     *
     * @param returnTime
     * The ReturnTime
     */
    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    /**
     *
     * @return
     * The adults
     */
    public int getAdults() {
        return adults;
    }

    /**
     *
     * @param adults
     * The Adults
     */
    public void setAdults(int adults) {
        this.adults = adults;
    }

    /**
     *
     * @return
     * The children
     */
    public int getChildren() {
        return children;
    }

    /**
     *
     * @param children
     * The Children
     */
    public void setChildren(int children) {
        this.children = children;
    }

    /**
     *
     * @return
     * The railCard
     */
    public String getRailCard() {
        return railCard;
    }

    /**
     *
     * @param railCard
     * The RailCard
     */
    public void setRailCard(String railCard) {
        this.railCard = railCard;
    }

    /**
     *
     * @return
     * The ticketType
     */
    public int getTicketType() {
        return ticketType;
    }

    /**
     *
     * @param ticketType
     * The TicketType
     */
    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    /**
     *
     * @return
     * The fareClass
     */
    public int getFareClass() {
        return fareClass;
    }

    /**
     *
     * @param fareClass
     * The FareClass
     */
    public void setFareClass(int fareClass) {
        this.fareClass = fareClass;
    }

    /**
     *
     * @return
     * The outboundRouteId
     */
    public String getOutboundRouteId() {
        return outboundRouteId;
    }

    /**
     *
     * @param outboundRouteId
     * The OutboundRouteId
     */
    public void setOutboundRouteId(String outboundRouteId) {
        this.outboundRouteId = outboundRouteId;
    }

    /**
     *
     * @return
     * The returnRouteId
     */
    public String getReturnRouteId() {
        return returnRouteId;
    }

    /**
     *
     * @param returnRouteId
     * The ReturnRouteId
     */
    public void setReturnRouteId(String returnRouteId) {
        this.returnRouteId = returnRouteId;
    }

    /**
     *
     * @return
     * The isSingle
     */
    public boolean isSingle() {
        // Gson reads the field directly, so renaming this accessor does not change the IsSingle
        // key.
        return isSingle;
    }

    /**
     *
     * @param isSingle
     * The IsSingle
     */
    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    /**
     *
     * @return
     * The isReturn
     */
    public boolean isReturn() {
        return isReturn;
    }

    /**
     *
     * @param isReturn
     * The IsReturn
     */
    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    /**
     *
     * @return
     * The fromUIC
     */
    public String getFromUIC() {
        return fromUIC;
    }

    /**
     *
     * @param fromUIC
     * The FromUIC
     */
    public void setFromUIC(String fromUIC) {
        this.fromUIC = fromUIC;
    }

    /**
     *
     * @return
     * The toUIC
     */
    public String getToUIC() {
        return toUIC;
    }

    /**
     *
     * @param toUIC
     * The ToUIC
     */
    public void setToUIC(String toUIC) {
        this.toUIC = toUIC;
    }

    /**
     *
     * @return
     * The outboundTime
     */
    public String getOutboundTime() {
        return outboundTime;
    }

    /**
     *
     * @param outboundTime
     * The OutboundTime
     */
    public void setOutboundTime(String outboundTime) {
        this.outboundTime = outboundTime;
    }

    /**
     *
     * @return
     * The arriveBy
     */
    public boolean isArriveBy() {
        return arriveBy;
    }

    /**
     *
     * @param arriveBy
     * The ArriveBy
     */
    public void setArriveBy(boolean arriveBy) {
        this.arriveBy = arriveBy;
    }

    /**
     *
     * @return
     * The deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     *
     * @param deviceId
     * The DeviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @return
     * The requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     *
     * @param requestId
     * The RequestId
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     *
     * @return
     * The sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     *
     * @param sessionId
     * The SessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     *
     * @return
     * The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @param version
     * The Version
     */
    public void setVersion(String version) {
        this.version = version;
    }

}
