package com.dorrevik.trainai.data.models;

/**
 * Plain holder with no Gson annotations, and not Serializable. If passed to Gson, the field names
 * serve as the JSON keys.
 */
public class TicketDetail {

    private int id;
    /**
     * date is kept as text; no format is parsed or checked.
     */
    private String date;
    private String bookingRef;
    private String details;

    /**
     * No args constructor for use in serialization
     *
     */
    public TicketDetail() {
    }

    /**
     *
     * @param bookingRef
     * @param date
     * @param id
     * @param details
     */
    public TicketDetail(int id, String date, String bookingRef, String details) {
        // Sets all four fields; null Strings are accepted.
        this.id = id;
        this.date = date;
        this.bookingRef = bookingRef;
        this.details = details;
    }

    /**
     *
     * @param bookingRef
     * @param date
     * @param details
     */
    public TicketDetail(String date, String bookingRef, String details) {
        // id is not set here and stays 0.
        this.date = date;
        this.bookingRef = bookingRef;
        this.details = details;
    }

    /**
     *
     * @return
     * The id
     */
    public int getId() {
        // Returns 0 for objects built without an id.
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The date
     */
    public String getDate() {
        return date;
    }

    /**
     *
     * @param date
     * The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *
     * @return
     * The bookingRef
     */
    public String getBookingRef() {
        return bookingRef;
    }

    /**
     *
     * @param bookingRef
     * The bookingRef
     */
    public void setBookingRef(String bookingRef) {
        this.bookingRef = bookingRef;
    }

    /**
     *
     * @return
     * The details
     */
    public String getDetails() {
        return details;
    }

    /**
     *
     * @param details
     * The details
     */
    public void setDetails(String details) {
        this.details = details;
    }

}
