/*
 * Builds the JSON body for a one-way route search. It uses the same PascalCase keys as
 * GetReturnRoutsRequest minus ReturnTime: origin and destination UIC, outbound time, the arrive-by
 * flag, and the device, request and session ids with a version. The eight-argument constructor is
 * the only way to create one, and Gson writes the fields by their @SerializedName keys.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable, unlike the response models, so it cannot be written out with Java
 * serialization.
 */
public class GetRouteRequestObject {

  @SerializedName("FromUIC")
  private String fromUIC;
  @SerializedName("ToUIC")
  private String toUIC;
  @SerializedName("OutboundTime")
  private String outboundTime;
  /**
   * A primitive boolean, so this key is always present in the JSON output, while a default Gson
   * leaves out a null String field.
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

  public GetRouteRequestObject(String fromUIC, String toUIC, String outboundTime, boolean arriveBy, String deviceId, String requestId, String sessionId, String version) {
    super();
    this.fromUIC = fromUIC;
    this.toUIC = toUIC;
    this.outboundTime = outboundTime;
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
