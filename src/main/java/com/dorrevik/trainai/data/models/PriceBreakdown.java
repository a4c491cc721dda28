/*
 * Holds the amounts of a price as parsed by Gson from JSON keys that match the field names: ticket
 * price, delivery charge, booking fee, total, savings, equivalent price, a fee and a discount.
 * Nothing is calculated here, so the total is whatever the source sent and is never checked
 * against its parts.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceBreakdown implements Serializable{

            /**
             * Fixed so that instances stored with Java serialization stay readable after
             * compatible changes. Being static, it is ignored by Gson.
             */
            private static final long serialVersionUID = 5347886987991064725L;
            @SerializedName("ticketPrice")
			@Expose
        	private Integer ticketPrice;
            
            @SerializedName("deliveryCharge")
			@Expose
        	private Integer deliveryCharge;

            @SerializedName("bookingFee")
			@Expose
        	private Integer bookingFee;
            
            @SerializedName("total")
			@Expose
        	private Integer total;
            
            @SerializedName("actualSaving")
			@Expose
        	private Integer actualSaving;
            
            /**
             * Unlike the Integer amounts around it, this is a primitive double, so it is 0.0
             * rather than null when the key is absent. This class does not define whether the
             * value is a fraction or a whole percentage.
             */
            @SerializedName("percentageSaving")
			@Expose
        	private double percentageSaving;
            
            @SerializedName("equivalentPrice")
			@Expose
        	private Integer equivalentPrice;
            
            @SerializedName("trainAIFee")
			@Expose
        	private Integer trainAIFee;
            
            
            @SerializedName("discount")
            @Expose
            private Integer discount;

			public Integer getEquivalentPrice() {
				return equivalentPrice;
			}

			public void setEquivalentPrice(Integer equivalentPrice) {
				this.equivalentPrice = equivalentPrice;
			}

			public Integer getTrainAIFee() {
				return trainAIFee;
			}

			public void setTrainAIFee(Integer trainAIFee) {
				this.trainAIFee = trainAIFee;
			}

			public double getPercentageSaving() {
				return percentageSaving;
			}

			public void setPercentageSaving(double percentageSaving) {
				this.percentageSaving = percentageSaving;
			}

			public Integer getActualSaving() {
				return actualSaving;
			}

			public void setActualSaving(Integer actualSaving) {
				this.actualSaving = actualSaving;
			}

			public Integer getTicketPrice() {
				return ticketPrice;
			}

			public void setTicketPrice(Integer ticketPrice) {
				this.ticketPrice = ticketPrice;
			}

			public Integer getBookingFee() {
				return bookingFee;
			}

			public Integer getDeliveryCharge() {
				return deliveryCharge;
			}

			public void setDeliveryCharge(Integer deliveryCharge) {
				this.deliveryCharge = deliveryCharge;
			}

			public void setBookingFee(Integer bookingFee) {
				this.bookingFee = bookingFee;
			}

			/**
			 * This is the only getter that replaces a missing value. If total was never set, it
			 * returns 0 instead of null so callers can unbox it safely. For example, JSON holding
			 * only ticketPrice 1200 gives getTotal() 0 but getTicketPrice() null.
			 */
			public Integer getTotal() {
				return total == null ? 0 : total;
			}

			public void setTotal(Integer total) {
				this.total = total;
			}

			public Integer getDiscount() {
				return discount;
			}

			public void setDiscount(Integer discount) {
				this.discount = discount;
			}
            
}
