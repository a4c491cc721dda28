/*
 * A Reservation with no fields of its own; only its type differs.
 */
package com.dorrevik.trainai.data.models;

public class InboundReservation extends Reservation {

    private final static long serialVersionUID = 2L;
}
