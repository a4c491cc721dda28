package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The four keys every request body carries. Gson writes a superclass's fields too, so subclasses
 * must not declare fields of the same names.
 */
public abstract class BaseRequest implements Serializable {

    private final static long serialVersionUID = 4022917433563416125L;
    @SerializedName("DeviceId")
    private String deviceId;
    @SerializedName("RequestId")
    private String requestId;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("Version")
    private String version;

    public BaseRequest(String deviceId, String requestId, String sessionId, String version) {
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.version = version;
    }
}
