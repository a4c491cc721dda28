package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Travels as an Intent extra, and its Gson JSON goes Base64-encoded into the VerifyCard page URL.
 * dateOfBirth has the form yyyy-MM-dd'T'00:00:00.
 */
public class CardVerificationRequest extends BaseRequest {

    private final static long serialVersionUID = -3115634217960145092L;
    @SerializedName("Title")
    private String title;
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("BankId")
    private String bank;

    public CardVerificationRequest(String deviceId, String requestId, String sessionId, String version, String title, String dateOfBirth, String phone, String bank) {
        super(deviceId, requestId, sessionId, version);
        this.title = title;
        this.dateOfBirth = dateOfBirth;
        this.phone = phone;
        this.bank = bank;
    }

    /**
     * @return the id of the bank chosen, as Bank.getId() gave it
     */
    public String getBank() {
        return bank;
    }
}
