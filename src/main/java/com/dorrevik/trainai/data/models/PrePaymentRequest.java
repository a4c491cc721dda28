/*
 * A request body made of just the four BaseRequest keys, nothing more.
 */
package com.dorrevik.trainai.data.models;

public class PrePaymentRequest extends BaseRequest {

    public PrePaymentRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
