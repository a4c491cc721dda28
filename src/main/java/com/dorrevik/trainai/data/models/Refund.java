/*
 * Holds a refund quote parsed by Gson from JSON: the ticket price, the refundable part, the admin
 * fee, the total refund and whether the refund has already happened. Amounts are stored exactly as
 * received, so totalRefund is not recomputed from the other figures here. Gson uses the
 * no-argument constructor and fills only the keys present, while the five-argument constructor
 * sets every field by hand.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Refund implements Serializable
{

    /**
     * All amounts are Integer wrappers, so each is null when its key is missing. Code doing
     * arithmetic on them must check for null before unboxing.
     */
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
     * Null when the key is absent, so unboxing it in a condition throws NullPointerException.
     * Boolean.TRUE.equals(getHasBeenRefunded()) treats null as not refunded.
     */
    @SerializedName("hasBeenRefunded")
    @Expose
    private Boolean hasBeenRefunded;
    @SerializedName("totalRefund")
    @Expose
    private Integer totalRefund;
    /**
     * Gives Java serialization a fixed identifier so stored copies survive compatible changes.
     * Being static, Gson skips it.
     */
    private final static long serialVersionUID = -1613084898814021023L;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Refund() {
    }

    /**
     * 
     * @param adminFee
     * @param hasBeenRefunded
     * @param totalRefund
     * @param ticketPrice
     * @param refundableTicketPrice
     */
    public Refund(Integer ticketPrice, Integer refundableTicketPrice, Integer adminFee, Boolean hasBeenRefunded, Integer totalRefund) {
        // Arguments are stored as given, without null checks or any check that the amounts add up.
        this.ticketPrice = ticketPrice;
        this.refundableTicketPrice = refundableTicketPrice;
        this.adminFee = adminFee;
        this.hasBeenRefunded = hasBeenRefunded;
        this.totalRefund = totalRefund;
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
     * 
     * @param totalRefund
     *     The totalRefund
     */
    public void setTotalRefund(Integer totalRefund) {
        this.totalRefund = totalRefund;
    }

}
