/*
 * Receives a JSON reply holding a URL, a session identifier and a verified flag. Gson maps each
 * onto a field with a matching key, and the class exposes them only through plain getters and
 * setters.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayLaterUrlResponse implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;
    
    @Expose
    @SerializedName("payLaterSessionId")
    private String payLaterSessionId;
    
    /**
     * Primitive, so it reads false when the key is missing, the same as an explicit false.
     */
    @Expose
    @SerializedName("verified")
    private boolean verified;

    private final static long serialVersionUID = -5491450937066430962L;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public String getPayLaterSessionId() {
		return payLaterSessionId;
	}

	public void setPayLaterSessionId(String payLaterSessionId) {
		this.payLaterSessionId = payLaterSessionId;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
