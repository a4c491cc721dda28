/*
 * Maps one fare option from JSON onto fields. Each field carries @SerializedName with a key equal
 * to its own name, and @Expose so it is still included when Gson is configured to skip unmarked
 * fields. Gson builds the object through the no-argument constructor and then sets only the keys
 * present, so a missing key leaves its field null, since every instance field is a wrapper or
 * object type. The twelve-argument constructor and the setters let code build or adjust an
 * instance by hand, and getters return stored values unchanged.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Outbound implements Serializable
{

    /**
     * Null rather than 0 when the key is missing, so unboxing it straight into an int throws
     * NullPointerException.
     */
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("restrictionCode")
    @Expose
    private String restrictionCode;
    @SerializedName("restrictionText")
    @Expose
    private String restrictionText;
    @SerializedName("routeCode")
    @Expose
    private String routeCode;
    @SerializedName("routeDescription")
    @Expose
    private String routeDescription;
    /**
     * As a Boolean wrapper it has three states: true, false, or null when the JSON lacks the key.
     * Boolean.TRUE.equals(getRtn()) tests it without risking a NullPointerException on unboxing.
     */
    @SerializedName("rtn")
    @Expose
    private Boolean rtn;
    @SerializedName("ticketTypeCode")
    @Expose
    private String ticketTypeCode;
    /**
     * This numeric code and the validityPeriod and validityText strings below are separate fields.
     * None is derived from another, so they can disagree if the source sends inconsistent values.
     */
    @SerializedName("validityCode")
    @Expose
    private Integer validityCode;
    @SerializedName("validityPeriod")
    @Expose
    private String validityPeriod;
    @SerializedName("validityText")
    @Expose
    private String validityText;
    @SerializedName("categoryCode")
    @Expose
    private String categoryCode;
    @SerializedName("categoryCodeDescription")
    @Expose
    private String categoryCodeDescription;
    /**
     * Filled by Gson from a nested JSON object. It stays null when the key is absent or its value
     * is JSON null.
     */
    @SerializedName("ticketDescription")
    @Expose
    private TicketDescription ticketDescription;
    /**
     * A fixed identifier for Java serialization, so copies stored earlier stay readable after
     * compatible class changes. Because it is static, Gson neither writes nor reads it.
     */
    private final static long serialVersionUID = -5384765207480172853L;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Outbound() {
    }

    /**
     * 
     * @param ticketTypeCode
     * @param validityCode
     * @param restrictionCode
     * @param categoryCode
     * @param validityText
     * @param restrictionText
     * @param routeCode
     * @param validityPeriod
     * @param price
     * @param routeDescription
     * @param categoryCodeDescription
     * @param rtn
     */
    public Outbound(Integer price, String restrictionCode, String restrictionText, String routeCode, String routeDescription, Boolean rtn, String ticketTypeCode, Integer validityCode, String validityPeriod, String validityText, String categoryCode, String categoryCodeDescription) {
        // Each argument is stored as given, with no null checks. ticketDescription is not a
        // parameter, so an instance built this way keeps it null until setTicketDescription is
        // called.
        this.price = price;
        this.restrictionCode = restrictionCode;
        this.restrictionText = restrictionText;
        this.routeCode = routeCode;
        this.routeDescription = routeDescription;
        this.rtn = rtn;
        this.ticketTypeCode = ticketTypeCode;
        this.validityCode = validityCode;
        this.validityPeriod = validityPeriod;
        this.validityText = validityText;
        this.categoryCode = categoryCode;
        this.categoryCodeDescription = categoryCodeDescription;
    }

    /**
     * 
     * @return
     *     The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The restrictionCode
     */
    public String getRestrictionCode() {
        return restrictionCode;
    }

    /**
     * 
     * @param restrictionCode
     *     The restrictionCode
     */
    public void setRestrictionCode(String restrictionCode) {
        this.restrictionCode = restrictionCode;
    }

    /**
     * 
     * @return
     *     The restrictionText
     */
    public String getRestrictionText() {
        return restrictionText;
    }

    /**
     * 
     * @param restrictionText
     *     The restrictionText
     */
    public void setRestrictionText(String restrictionText) {
        this.restrictionText = restrictionText;
    }

    /**
     * 
     * @return
     *     The routeCode
     */
    public String getRouteCode() {
        return routeCode;
    }

    /**
     * 
     * @param routeCode
     *     The routeCode
     */
    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    /**
     * 
     * @return
     *     The routeDescription
     */
    public String getRouteDescription() {
        return routeDescription;
    }

    /**
     * 
     * @param routeDescription
     *     The routeDescription
     */
    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    /**
     * 
     * @return
     *     The rtn
     */
    public Boolean getRtn() {
        return rtn;
    }

    /**
     * 
     * @param rtn
     *     The rtn
     */
    public void setRtn(Boolean rtn) {
        this.rtn = rtn;
    }

    /**
     * 
     * @return
     *     The ticketTypeCode
     */
    public String getTicketTypeCode() {
        return ticketTypeCode;
    }

    /**
     * 
     * @param ticketTypeCode
     *     The ticketTypeCode
     */
    public void setTicketTypeCode(String ticketTypeCode) {
        this.ticketTypeCode = ticketTypeCode;
    }

    /**
     * 
     * @return
     *     The validityCode
     */
    public Integer getValidityCode() {
        return validityCode;
    }

    /**
     * 
     * @param validityCode
     *     The validityCode
     */
    public void setValidityCode(Integer validityCode) {
        this.validityCode = validityCode;
    }

    /**
     * 
     * @return
     *     The validityPeriod
     */
    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * 
     * @param validityPeriod
     *     The validityPeriod
     */
    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    /**
     * 
     * @return
     *     The validityText
     */
    public String getValidityText() {
        return validityText;
    }

    /**
     * 
     * @param validityText
     *     The validityText
     */
    public void setValidityText(String validityText) {
        this.validityText = validityText;
    }

    /**
     * 
     * @return
     *     The categoryCode
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * 
     * @param categoryCode
     *     The categoryCode
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * 
     * @return
     *     The categoryCodeDescription
     */
    public String getCategoryCodeDescription() {
        return categoryCodeDescription;
    }

    /**
     * 
     * @param categoryCodeDescription
     *     The categoryCodeDescription
     */
    public void setCategoryCodeDescription(String categoryCodeDescription) {
        this.categoryCodeDescription = categoryCodeDescription;
    }
    
    public TicketDescription getTicketDescription() {
		return ticketDescription;
	}

	public void setTicketDescription(TicketDescription ticketDescription) {
		this.ticketDescription = ticketDescription;
	}

	/**
	 * Static, so it returns the class-wide constant rather than per-instance state, and bean
	 * introspection does not list it as a property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
