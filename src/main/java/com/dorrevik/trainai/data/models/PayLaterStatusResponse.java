/*
 * Receives a status reply from JSON: three progress flags, a message, a payment date, a delivery
 * charge, an address, an eligibility flag and a list of supported banks. Gson maps each field
 * through a matching key, and the getters and setters only store and return values.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayLaterStatusResponse implements Serializable {
	
	/**
	 * Because it is static, this field belongs to the class rather than to an instance, so neither
	 * Gson nor Java serialization treats it as part of the reply's data.
	 */
	public static String KEY = "payLaterStatus";
	@Expose
    @SerializedName("address")
	private String address;
	/**
	 * As a primitive int, it reads 0 when the key is missing, which cannot be told apart from a
	 * real zero charge.
	 */
	@Expose
    @SerializedName("deliveryCharge")
	private int deliveryCharge;
	@Expose
    @SerializedName("paymentDate")
	private String paymentDate;
	@Expose
    @SerializedName("message")
	private String message;
	/**
	 * processStarted, rejected and approved are independent primitives that default to false when
	 * absent. Nothing here keeps them consistent with each other, so deciding which one wins is up
	 * to the caller.
	 */
	@Expose
    @SerializedName("processStarted")
	private boolean processStarted;
	@Expose
    @SerializedName("rejected")
	private boolean rejected;
	@Expose
    @SerializedName("approved")
	private boolean approved;
	@Expose
    @SerializedName("ticketEligible")
	private boolean ticketEligible;
	
	/**
	 * Null when the key is missing, and an empty list when the JSON array is empty. Callers need
	 * to handle both cases.
	 */
	@Expose
    @SerializedName("supportedBanks")
	private List<Bank> supportedBanks;
	
	public String getMessage() {
		return message;
	}
	public boolean isProcessStarted() {
		return processStarted;
	}
	public boolean isRejected() {
		return rejected;
	}
	public boolean isApproved() {
		return approved;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	public void setProcessStarted(boolean processStarted) {
		this.processStarted = processStarted;
	}
	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}
	public void setApproved(boolean approved) {
		this.approved = approved;
	}
	
	public String getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
	public int getDeliveryCharge() {
		return deliveryCharge;
	}
	public void setDeliveryCharge(int deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public boolean isTicketEligible() {
		return ticketEligible;
	}
	public void setTicketEligible(boolean ticketEligible) {
		this.ticketEligible = ticketEligible;
	}
	public List<Bank> getSupportedBanks() {
		return supportedBanks;
	}
	public void setSupportedBanks(List<Bank> supportedBanks) {
		this.supportedBanks = supportedBanks;
	}
}
