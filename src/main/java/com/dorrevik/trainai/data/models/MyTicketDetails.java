/*
 * Holds one booked ticket's details as a mutable bean that callers fill through setters and read
 * back through getters. No method computes, validates or converts anything, so each getter returns
 * exactly what its setter last stored, or null or false if nothing was set. Outbound and return
 * journeys are kept in parallel groups of String fields, alongside the booking reference, fare
 * category texts, price breakdown, reservation lists, seat preference and request and route
 * objects. It implements Serializable without declaring a serialVersionUID, so Java serialization
 * derives the identifier from the class declaration, and any change to its members changes that
 * identifier.
 */
package com.dorrevik.trainai.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * When an instance is written with Java serialization, every non-null object it references is
 * written too. The reservation lists, seat preference, ticket and route objects assigned here must
 * therefore be serializable themselves, or writing fails with NotSerializableException.
 */
public class MyTicketDetails implements Serializable {

    private String ticketDetailsType;
    private String ticketDetailsDescription;
    private String bookingReferenceCode;
    /**
     * Defaults to false. Nothing in this class reads it or clears the return-route fields, so
     * readers cannot assume those fields are null when it is false and should check this flag
     * themselves.
     */
    private boolean isReturn;
    /**
     * This field's name differs from its accessors, getDepartureRouteDate and
     * setDepartureRouteDate. Code that maps by field name, such as a reflection-based JSON mapper
     * or serialized form, sees deparetureRouteDate instead.
     */
    private String deparetureRouteDate;
    private String departureRouteFromPointName;
    /**
     * Times, dates, durations and change counts are all held as text exactly as supplied.
     * Comparing, sorting or doing arithmetic on them needs the caller to parse them first.
     */
    private String departureRouteTime;
    private String departureRouteToPointName;
    private String departureRouteArrivalTime;
    private String departureRouteArrivalDate;
    /**
     * Stored independently of departureRouteNumberOfChanges: setting one never updates the other,
     * and nothing here derives one from the other. The return group keeps the same split.
     */
    private String departureRoutechanges;
    private String departureRouteDuration;
    private String departureRouteNumberOfChanges;
    /**
     * The return-route group mirrors the departure group field for field, holding the same kinds
     * of text for the journey back.
     */
    private String returnRouteDate;
    private String returnRouteFromPointName;
    private String returnRouteTime;
    private String returnRouteToPointName;
    private String returnRouteArrivalTime;
    private String returnRouteArrivalDate;
    private String returnRoutechanges;
    private String returnRouteDuration;
    private String returnRouteNumberOfChanges;
    private String travellers;
    private String outboundCategoryCodeDescription;
    private String inboundCategoryCodeDescription;
    private String address;
    private String ticketDetailsAdditionalInfo;
    private String inboundCode;
    private String outboundCode;
    /**
     * The getter returns this same object, not a copy, so changes made through it are visible
     * here. PriceBreakdown.getTotal reports 0 when its total was never set.
     */
    private PriceBreakdown priceBreakdown;
    /**
     * Primitive flag that stays false until setRefunded(true) is called; nothing in this class
     * sets it from other data.
     */
    private boolean isRefunded;
    
    public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The getter hands out the stored list itself, not a copy, and it stays null until a list is
	 * set. The outbound list below behaves the same way.
	 */
	private List<InboundReservation> inboundReservations;
    public List<InboundReservation> getInboundReservations() {
		return inboundReservations;
	}

	public void setInboundReservations(List<InboundReservation> inboundReservations) {
		this.inboundReservations = inboundReservations;
	}

	public String getTicketDetailsAdditionalInfo() {
		return ticketDetailsAdditionalInfo;
	}

	public void setTicketDetailsAdditionalInfo(String ticketDetailsAdditionalInfo) {
		this.ticketDetailsAdditionalInfo = ticketDetailsAdditionalInfo;
	}

	private List<OutboundReservation> outboundReservations;
    public List<OutboundReservation> getOutboundReservations() {
		return outboundReservations;
	}

	public void setOutboundReservations(
			List<OutboundReservation> outboundReservations) {
		this.outboundReservations = outboundReservations;
	}

	private SeatPreference seatPreference;


	public SeatPreference getSeatPreference() {
		return seatPreference;
	}

	public void setSeatPreference(SeatPreference seatPreference) {
		this.seatPreference = seatPreference;
	}

	public String getOutboundCategoryCodeDescription() {
		return outboundCategoryCodeDescription;
	}

	public void setOutboundCategoryCodeDescription(
			String outboundCategoryCodeDescription) {
		this.outboundCategoryCodeDescription = outboundCategoryCodeDescription;
	}

	public String getInboundCategoryCodeDescription() {
		return inboundCategoryCodeDescription;
	}

	public void setInboundCategoryCodeDescription(
			String inboundCategoryCodeDescription) {
		this.inboundCategoryCodeDescription = inboundCategoryCodeDescription;
	}

	public PriceBreakdown getPriceBreakdown() {
		return priceBreakdown;
	}

	public void setPriceBreakdown(PriceBreakdown priceBreakdown) {
		this.priceBreakdown = priceBreakdown;
	}

	public String getTicketDetailsType() {
		return ticketDetailsType;
	}

	public void setTicketDetailsType(String ticketDetailsType) {
		this.ticketDetailsType = ticketDetailsType;
	}

	public String getTicketDetailsDescription() {
		return ticketDetailsDescription;
	}

	public void setTicketDetailsDescription(String ticketDetailsDescription) {
		this.ticketDetailsDescription = ticketDetailsDescription;
	}

	public boolean isTrainAi() {
		return isTrainAi;
	}

	public void setTrainAi(boolean isTrainAi) {
		this.isTrainAi = isTrainAi;
	}

	/**
	 * Defaults to false until setTrainAi is called. The accessors above use this field even though
	 * it is declared after them, which Java allows inside a class body.
	 */
	private boolean isTrainAi;

    public String getBookingReferenceCode() {
        return bookingReferenceCode;
    }

    public void setBookingReferenceCode(String bookingReferenceCode) {
        this.bookingReferenceCode = bookingReferenceCode;
    }

    public boolean isReturn() {
        return isReturn;
    }

    /**
     * Together with isReturn, this setter makes bean-style tools see a boolean property named
     * return.
     */
    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }

    public String getDepartureRouteFromPointName() {
        return departureRouteFromPointName;
    }

    public void setDepartureRouteFromPointName(String departureRouteFromPointName) {
        this.departureRouteFromPointName = departureRouteFromPointName;
    }

    public String getDepartureRouteTime() {
        return departureRouteTime;
    }

    public void setDepartureRouteTime(String departureRouteTime) {
        this.departureRouteTime = departureRouteTime;
    }

    public String getDepartureRouteDate() {
        return deparetureRouteDate;
    }

    public void setDepartureRouteDate(String deparetureRouteDate) {
        this.deparetureRouteDate = deparetureRouteDate;
    }

    public String getDepartureRouteToPointName() {
        return departureRouteToPointName;
    }

    public void setDepartureRouteToPointName(String departureRouteToPointName) {
        this.departureRouteToPointName = departureRouteToPointName;
    }

    public String getDepartureRouteArrivalTime() {
        return departureRouteArrivalTime;
    }

    public void setDepartureRouteArrivalTime(String departureRouteArrivalTime) {
        this.departureRouteArrivalTime = departureRouteArrivalTime;
    }

    public String getDepartureRouteArrivalDate() {
        return departureRouteArrivalDate;
    }

    public void setDepartureRouteArrivalDate(String departureRouteArrivalDate) {
        this.departureRouteArrivalDate = departureRouteArrivalDate;
    }

    public String getDepartureRoutechanges() {
        return departureRoutechanges;
    }

    public void setDepartureRoutechanges(String departureRoutechanges) {
        this.departureRoutechanges = departureRoutechanges;
    }

    public String getDepartureRouteDuration() {
        return departureRouteDuration;
    }

    public void setDepartureRouteDuration(String departureRouteDuration) {
        this.departureRouteDuration = departureRouteDuration;
    }

    public String getDepartureRouteNumberOfChanges() {
        return departureRouteNumberOfChanges;
    }

    public void setDepartureRouteNumberOfChanges(String departureRouteNumberOfChanges) {
        this.departureRouteNumberOfChanges = departureRouteNumberOfChanges;
    }

    public String getReturnRouteFromPointName() {
        return returnRouteFromPointName;
    }

    public void setReturnRouteFromPointName(String returnRouteFromPointName) {
        this.returnRouteFromPointName = returnRouteFromPointName;
    }

    public String getReturnRouteTime() {
        return returnRouteTime;
    }

    public void setReturnRouteTime(String returnRouteTime) {
        this.returnRouteTime = returnRouteTime;
    }

    public String getReturnRouteDate() {
        return returnRouteDate;
    }

    public void setReturnRouteDate(String returnRouteDate) {
        this.returnRouteDate = returnRouteDate;
    }

    public String getReturnRouteToPointName() {
        return returnRouteToPointName;
    }

    public void setReturnRouteToPointName(String returnRouteToPointName) {
        this.returnRouteToPointName = returnRouteToPointName;
    }

    public String getReturnRouteArrivalTime() {
        return returnRouteArrivalTime;
    }

    public void setReturnRouteArrivalTime(String returnRouteArrivalTime) {
        this.returnRouteArrivalTime = returnRouteArrivalTime;
    }

    public String getReturnRouteArrivalDate() {
        return returnRouteArrivalDate;
    }

    public void setReturnRouteArrivalDate(String returnRouteArrivalDate) {
        this.returnRouteArrivalDate = returnRouteArrivalDate;
    }

    public String getReturnRoutechanges() {
        return returnRoutechanges;
    }

    public void setReturnRoutechanges(String returnRoutechanges) {
        this.returnRoutechanges = returnRoutechanges;
    }

    public String getReturnRouteDuration() {
        return returnRouteDuration;
    }

    public void setReturnRouteDuration(String returnRouteDuration) {
        this.returnRouteDuration = returnRouteDuration;
    }

    public String getReturnRouteNumberOfChanges() {
        return returnRouteNumberOfChanges;
    }

    public void setReturnRouteNumberOfChanges(String returnRouteNumberOfChanges) {
        this.returnRouteNumberOfChanges = returnRouteNumberOfChanges;
    }

    public String getTravellers() {
        return travellers;
    }

    public void setTravellers(String travellers) {
        this.travellers = travellers;
    }
    
    public String getInboundCode() {
		return inboundCode;
	}

	public void setInboundCode(String inboundCode) {
		this.inboundCode = inboundCode;
	}

	public String getOutboundCode() {
		return outboundCode;
	}

	public void setOutboundCode(String outboundCode) {
		this.outboundCode = outboundCode;
	}
	
	/**
	 * The departure and return items are two separate slots of the same type. returnResponseItem
	 * is not tied to isReturn and is simply null until it is set.
	 */
	private Ticket ticketsRequest;
	private GetRouteRequest departureResponseItem;
	private GetRouteRequest returnResponseItem;
	
	public Ticket getTicketsRequest() {
		return ticketsRequest;
	}

	public void setTicketsRequest(Ticket ticketsRequest) {
		this.ticketsRequest = ticketsRequest;
	}
    
	public GetRouteRequest getDepartureResponseItem() {
		return departureResponseItem;
	}

	public void setDepartureResponseItem(
			GetRouteRequest departureResponseItem) {
		this.departureResponseItem = departureResponseItem;
	}

	public GetRouteRequest getReturnResponseItem() {
		return returnResponseItem;
	}

	public void setReturnResponseItem(GetRouteRequest returnResponseItem) {
		this.returnResponseItem = returnResponseItem;
	}

	public boolean isRefunded() {
		return isRefunded;
	}

	public void setRefunded(boolean isRefunded) {
		this.isRefunded = isRefunded;
	}
}
