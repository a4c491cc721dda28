/*
 * Holds a ticket type code with its flexibility and general descriptions as three plain strings,
 * with no annotations or validation.
 */
package com.dorrevik.trainai.data.models;

/**
 * @purpose User to store information regarding Ticket Description
 */
public class JsonTicketDetail {

    /**
     * The field names keep leading capitals, unlike their accessors, so anything that maps by
     * field name sees "TicketTypeCode", not "ticketTypeCode".
     */
    private String TicketTypeCode;

    private String FlexibilityDescription;

    private String Description;

    public String getTicketTypeCode() {
        return TicketTypeCode;
    }

    public void setTicketTypeCode(String ticketTypeCode) {
        this.TicketTypeCode = ticketTypeCode;
    }

    public String getFlexibilityDescription() {
        return FlexibilityDescription;
    }

    public void setFlexibilityDescription(String flexibilityDescription) {
        this.FlexibilityDescription = flexibilityDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

}
