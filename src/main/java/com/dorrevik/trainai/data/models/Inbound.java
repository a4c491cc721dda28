/*
 * Describes one priced fare option read from JSON through Gson. The keys are already camelCase, so
 * each @SerializedName repeats its field name. Alongside price and validity, it nests a
 * TicketDescription object that Gson fills from the ticketDescription key. The numeric codes and
 * the rtn flag are boxed types, so a key missing from the JSON leaves them null rather than zero
 * or false. Data comes in through Gson or the constructor and goes out through plain getters, and
 * the class can be written with Java serialization.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Inbound implements Serializable {


    /**
     * Explicit serialization version, and changing it breaks reading objects serialized under the
     * old value. ticketDescription is part of the serialized state, so serializing an Inbound with
     * a non-null ticketDescription throws NotSerializableException unless TicketDescription is
     * itself Serializable.
     */
    private final static long serialVersionUID = 7639657574782536369L;
    /**
     * This is a nested object rather than a String, so Gson descends into the JSON value's own
     * keys. A null or missing value leaves the field null.
     */
    @Expose
    @SerializedName("ticketDescription")
    private TicketDescription ticketDescription;
    /**
     * price is an Integer, and no unit or scale is given here. A caller unboxing it to int throws
     * NullPointerException when the key was absent.
     */
    @Expose
    @SerializedName("price")
    private Integer price;
    @Expose
    @SerializedName("restrictionCode")
    private String restrictionCode;
    @Expose
    @SerializedName("restrictionText")
    private String restrictionText;
    @Expose
    @SerializedName("routeCode")
    private String routeCode;
    @Expose
    @SerializedName("routeDescription")
    private String routeDescription;
    /**
     * rtn is a Boolean, not a boolean, so it has three states: true, false, and null when not
     * supplied.
     */
    @Expose
    @SerializedName("rtn")
    private Boolean rtn;
    @Expose
    @SerializedName("ticketTypeCode")
    private String ticketTypeCode;
    /**
     * validityCode is numeric while validityPeriod and validityText are strings. The three are
     * stored separately, with no mapping between them.
     */
    @Expose
    @SerializedName("validityCode")
    private Integer validityCode;
    @Expose
    @SerializedName("validityPeriod")
    private String validityPeriod;
    @Expose
    @SerializedName("validityText")
    private String validityText;
    @Expose
    @SerializedName("categoryCode")
    private String categoryCode;
    @Expose
    @SerializedName("categoryCodeDescription")
    private String categoryCodeDescription;

    /**
     * No args constructor for use in serialization
     */
    public Inbound() {
    }

    /**
     * The twelve arguments cover every field except ticketDescription. That field stays null after
     * this constructor until setTicketDescription is called.
     */
    public Inbound(Integer price, String restrictionCode, String restrictionText, String routeCode, String routeDescription, Boolean rtn, String ticketTypeCode, Integer validityCode, String validityPeriod, String validityText, String categoryCode, String categoryCodeDescription) {
        super();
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
     * @return The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * @param price The price
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * @return The restrictionCode
     */
    public String getRestrictionCode() {
        return restrictionCode;
    }

    /**
     * @param restrictionCode The restrictionCode
     */
    public void setRestrictionCode(String restrictionCode) {
        this.restrictionCode = restrictionCode;
    }

    /**
     * @return The restrictionText
     */
    public String getRestrictionText() {
        return restrictionText;
    }

    /**
     * @param restrictionText The restrictionText
     */
    public void setRestrictionText(String restrictionText) {
        this.restrictionText = restrictionText;
    }

    /**
     * @return The routeCode
     */
    public String getRouteCode() {
        return routeCode;
    }

    /**
     * @param routeCode The routeCode
     */
    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    /**
     * @return The routeDescription
     */
    public String getRouteDescription() {
        return routeDescription;
    }

    /**
     * @param routeDescription The routeDescription
     */
    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    /**
     * @return The rtn
     */
    public Boolean getRtn() {
        return rtn;
    }

    /**
     * @param rtn The rtn
     */
    public void setRtn(Boolean rtn) {
        this.rtn = rtn;
    }

    /**
     * @return The ticketTypeCode
     */
    public String getTicketTypeCode() {
        return ticketTypeCode;
    }

    /**
     * @param ticketTypeCode The ticketTypeCode
     */
    public void setTicketTypeCode(String ticketTypeCode) {
        this.ticketTypeCode = ticketTypeCode;
    }

    /**
     * @return The validityCode
     */
    public Integer getValidityCode() {
        return validityCode;
    }

    /**
     * @param validityCode The validityCode
     */
    public void setValidityCode(Integer validityCode) {
        this.validityCode = validityCode;
    }

    /**
     * @return The validityPeriod
     */
    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * @param validityPeriod The validityPeriod
     */
    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    /**
     * @return The validityText
     */
    public String getValidityText() {
        return validityText;
    }

    /**
     * @param validityText The validityText
     */
    public void setValidityText(String validityText) {
        this.validityText = validityText;
    }

    /**
     * @return The categoryCode
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * @param categoryCode The categoryCode
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * @return The categoryCodeDescription
     */
    public String getCategoryCodeDescription() {
        return categoryCodeDescription;
    }

    /**
     * @param categoryCodeDescription The categoryCodeDescription
     */
    public void setCategoryCodeDescription(String categoryCodeDescription) {
        this.categoryCodeDescription = categoryCodeDescription;
    }

    /**
     * These accessors hand back and store the same reference. Changes made to the returned
     * TicketDescription therefore show up in this Inbound.
     */
    public TicketDescription getTicketDescription() {
        return ticketDescription;
    }

    public void setTicketDescription(TicketDescription ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    /**
     * Exposes the static version constant. Because it is static, Gson's default settings do not
     * write it as a JSON key.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
