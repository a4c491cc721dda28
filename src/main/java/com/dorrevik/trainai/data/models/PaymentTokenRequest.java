/*
 * Carries only the four BaseRequest keys, all passed in through the constructor.
 */
package com.dorrevik.trainai.data.models;

public class PaymentTokenRequest extends BaseRequest {

    public PaymentTokenRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
