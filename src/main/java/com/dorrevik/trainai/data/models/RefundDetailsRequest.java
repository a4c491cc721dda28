/*
 * Adds the booking reference under BookingReference to the four BaseRequest keys. The reference
 * comes first in the constructor, before the shared fields.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class RefundDetailsRequest extends BaseRequest {

    @SerializedName("BookingReference")
    private String bookingReference;

    public RefundDetailsRequest(String bookingReference, String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
        this.bookingReference = bookingReference;
    }
}
