package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * ticketId is a ticket's id, or "paylaterregistration" when only the registration state is asked
 * for. A null payLaterSessionId is left out of the JSON.
 */
public class PayLaterStatusRequest extends BaseRequest {

    @SerializedName("PayLaterSessionId")
    private String payLaterSessionId;
    @SerializedName("TicketId")
    private String ticketId;

    public PayLaterStatusRequest(String deviceId, String requestId, String sessionId, String version, String payLaterSessionId, String ticketId) {
        super(deviceId, requestId, sessionId, version);
        this.payLaterSessionId = payLaterSessionId;
        this.ticketId = ticketId;
    }
}
