package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeatPreference implements Serializable {

    private final static long serialVersionUID = -9188311095661325791L;

    @SerializedName("Position")
    @Expose
    private String position;

    /**
     * No args constructor for use in serialization
     *
     */
    public SeatPreference() {
    }

    /**
     *
     * @param position
     */
    public SeatPreference(String position) {
        // Stores the value as given, without the mapping that setPosition applies.
        this.position = position;
    }

    /**
     *
     * @return
     * The position
     */
    public String getPosition() {
        return position;
    }

    /**
     * Maps a displayed seat option to its API value; unknown options leave the position unchanged.
     *
     * @param seatOption
     * The displayed seat option
     */
    public void setPosition(String seatOption) {
        // Matching is exact and case-sensitive. A null argument throws NullPointerException, and
        // any other text leaves the previous position as it was.
        if(seatOption.equals("No reservation")){
            this.position = "NoReservation";
        }else if (seatOption.equals("Any Seat")){
            this.position = "Any";
        }else if (seatOption.equals("Aisle Seat")){
            this.position = "Aisle";
        }else if (seatOption.equals("Window Seat")){
            this.position = "Window";
        }

    }

}
