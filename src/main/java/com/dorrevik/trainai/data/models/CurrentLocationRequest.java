/*
 * A request body that adds two coordinates to the four BaseRequest keys. Gson writes them as JSON
 * numbers under Latitude and Longitude.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class CurrentLocationRequest extends BaseRequest {

    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;

    public CurrentLocationRequest(double latitude, double longitude, String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
