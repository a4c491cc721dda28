/*
 * A request body with only the four BaseRequest keys, handed straight to the superclass.
 */
package com.dorrevik.trainai.data.models;

public class AccountVerificationRequest extends BaseRequest {

    public AccountVerificationRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
