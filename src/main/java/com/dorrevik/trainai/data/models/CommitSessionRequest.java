/*
 * Another request body that carries just the four BaseRequest keys.
 */
package com.dorrevik.trainai.data.models;

public class CommitSessionRequest extends BaseRequest {

    public CommitSessionRequest(String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
    }
}
