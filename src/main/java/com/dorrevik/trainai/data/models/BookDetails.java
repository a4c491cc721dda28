/*
 * Carries the nine values a booking call sends or receives as JSON: the outbound and return route
 * ids, a card token, a nested CustomerDetails object, a discount code, and the device, request and
 * session ids plus a version string. Gson maps each field through its @SerializedName key. The
 * no-argument constructor lets Gson build an empty instance and fill in the fields, while the
 * nine-argument constructor assigns everything at once. Getters and setters store and return
 * references unchanged.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookDetails implements Serializable {
    @SerializedName("outboundRouteId")
    @Expose
    private String outboundRouteId;
    /**
     * Stays null when no return leg is set, and a default Gson instance then leaves this key out
     * of the output, since it skips null fields unless serializeNulls is enabled.
     */
    @SerializedName("returnRouteId")
    @Expose
    private String returnRouteId;
    @SerializedName("cardToken")
    @Expose
    private String cardToken;
    @SerializedName("customerDetails")
    @Expose
    private CustomerDetails customerDetails;
    @SerializedName("discountCode")
    @Expose
    private String discountCode;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("requestId")
    @Expose
    private String requestId;
    @SerializedName("sessionId")
    @Expose
    private String sessionId;
    @SerializedName("version")
    @Expose
    private String version;
    /**
     * Fixed so that Java serialization of stored instances keeps working when the field list
     * changes; changing this value makes previously serialized objects unreadable.
     */
    private final static long serialVersionUID = -2756803282509562927L;

    public BookDetails() {
    }

    /**
     * Eight of the nine parameters are Strings, so passing two of them in swapped order still
     * compiles; the arguments must follow the declared order exactly.
     */
    public BookDetails(String outboundRouteId, String returnRouteId, String cardToken, CustomerDetails customerDetails, String discountCode, String deviceId, String requestId, String sessionId, String version) {
        super();
        this.outboundRouteId = outboundRouteId;
        this.returnRouteId = returnRouteId;
        this.cardToken = cardToken;
        this.customerDetails = customerDetails;
        this.discountCode = discountCode;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.version = version;
    }

    public String getOutboundRouteId() {
        return outboundRouteId;
    }

    public void setOutboundRouteId(String outboundRouteId) {
        this.outboundRouteId = outboundRouteId;
    }

    public String getReturnRouteId() {
        return returnRouteId;
    }

    public void setReturnRouteId(String returnRouteId) {
        this.returnRouteId = returnRouteId;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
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
