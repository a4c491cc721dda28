/*
 * Uses the same five JSON keys and types as Refund, plus a message string. The two classes share
 * no code, so any change to those keys has to be repeated by hand in both. Gson fills it through
 * the no-argument constructor and leaves absent keys null, while the six-argument constructor sets
 * every field directly.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefundDetails implements Serializable
{

    @SerializedName("ticketPrice")
    @Expose
    private Integer ticketPrice;
    @SerializedName("refundableTicketPrice")
    @Expose
    private Integer refundableTicketPrice;
    @SerializedName("adminFee")
    @Expose
    private Integer adminFee;
    /**
     * Null when the key is absent. Testing it with Boolean.TRUE.equals avoids the
     * NullPointerException that plain unboxing would throw.
     */
    @SerializedName("hasBeenRefunded")
    @Expose
    private Boolean hasBeenRefunded;
    @SerializedName("totalRefund")
    @Expose
    private Integer totalRefund;
    /**
     * Null unless the JSON carries a message key, the six-argument constructor receives one, or
     * setMessage is called.
     */
    @Expose
    @SerializedName("message")
    private String message;
    
    /**
     * This is the same number as in Refund, which has no effect: serialized data also records the
     * class name, so the identifier only has to match across versions of this one class.
     */
    private final static long serialVersionUID = -1613084898814021023L;

    /**
     * No args constructor for use in serialization
     * 
     */
    public RefundDetails() {
    }

    /**
     * 
     * @param adminFee
     * @param hasBeenRefunded
     * @param totalRefund
     * @param ticketPrice
     * @param refundableTicketPrice
     * @param message
     */
    public RefundDetails(Integer ticketPrice, Integer refundableTicketPrice, Integer adminFee, Boolean hasBeenRefunded, Integer totalRefund, String message) {
        // Stores all six arguments as given. Nothing checks that totalRefund relates to the other
        // amounts.
        this.ticketPrice = ticketPrice;
        this.refundableTicketPrice = refundableTicketPrice;
        this.adminFee = adminFee;
        this.hasBeenRefunded = hasBeenRefunded;
        this.totalRefund = totalRefund;
        this.message= message;
    }

    /**
     * 
     * @return
     *     The ticketPrice
     */
    public Integer getTicketPrice() {
        return ticketPrice;
    }

    /**
     * 
     * @param ticketPrice
     *     The ticketPrice
     */
    public void setTicketPrice(Integer ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    /**
     * 
     * @return
     *     The refundableTicketPrice
     */
    public Integer getRefundableTicketPrice() {
        return refundableTicketPrice;
    }

    /**
     * 
     * @param refundableTicketPrice
     *     The refundableTicketPrice
     */
    public void setRefundableTicketPrice(Integer refundableTicketPrice) {
        this.refundableTicketPrice = refundableTicketPrice;
    }

    /**
     * 
     * @return
     *     The adminFee
     */
    public Integer getAdminFee() {
        return adminFee;
    }

    /**
     * 
     * @param adminFee
     *     The adminFee
     */
    public void setAdminFee(Integer adminFee) {
        this.adminFee = adminFee;
    }

    /**
     * 
     * @return
     *     The hasBeenRefunded
     */
    public Boolean getHasBeenRefunded() {
        return hasBeenRefunded;
    }

    /**
     * 
     * @param hasBeenRefunded
     *     The hasBeenRefunded
     */
    public void setHasBeenRefunded(Boolean hasBeenRefunded) {
        this.hasBeenRefunded = hasBeenRefunded;
    }

    /**
     * 
     * @return
     *     The totalRefund
     */
    public Integer getTotalRefund() {
        return totalRefund;
    }

	/**
	 * Placed between the totalRefund accessors, but member order has no effect on behaviour or on
	 * how Gson maps fields.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}

    /**
     * 
     * @param totalRefund
     *     The totalRefund
     */
    public void setTotalRefund(Integer totalRefund) {
        this.totalRefund = totalRefund;
    }

}
