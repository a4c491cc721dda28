/*
 * Like InboundReservation, a Reservation with no fields of its own, told apart only by its type.
 */
package com.dorrevik.trainai.data.models;

public class OutboundReservation extends Reservation {

    private final static long serialVersionUID = 1L;
}
