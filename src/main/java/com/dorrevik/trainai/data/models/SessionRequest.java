/*
 * A request body holding only the four BaseRequest keys, set through the superclass.
 */
package com.dorrevik.trainai.data.models;

public class SessionRequest extends BaseRequest {

    public SessionRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
