/*
 * Request body that adds a route id, written by Gson as RouteId, to the device, request, session
 * and version fields handed to BaseRequest.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class TrainLocationRequest extends BaseRequest {

    @SerializedName("RouteId")
    private String routeId;

    public TrainLocationRequest(String routeId, String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
        this.routeId = routeId;
    }
}
