/*
 * A request body that needs nothing beyond the four shared BaseRequest keys.
 */
package com.dorrevik.trainai.data.models;

public class PayLaterUrlRequest extends BaseRequest {

    public PayLaterUrlRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
