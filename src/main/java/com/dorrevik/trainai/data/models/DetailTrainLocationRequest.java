/*
 * Adds the TrainUid and OriginDate strings, sent exactly as passed, to the four BaseRequest keys.
 * The constructor takes these two before the shared fields.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

public class DetailTrainLocationRequest extends BaseRequest {

    @SerializedName("TrainUid")
    private String trainUid;
    @SerializedName("OriginDate")
    private String originDate;

    public DetailTrainLocationRequest(String trainUid, String originDate, String deviceId, String requestId, String sessionId, String version) {
        super(deviceId, requestId, sessionId, version);
        this.trainUid = trainUid;
        this.originDate = originDate;
    }
}
