/*
 * Holds two lists of GetRouteRequest objects, one for the outbound leg and one for the return leg,
 * which Gson fills from the JSON keys outboundRoute and returnRoute and which Java serialization
 * can also carry.
 */
package com.dorrevik.trainai.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnRoutes implements Serializable {

    private final static long serialVersionUID = -463262276173925626L;

    /**
     * Stays null, not empty, when the JSON lacks the key, so callers must check before iterating.
     * Java serialization also needs every element of the list to be serializable.
     */
    @SerializedName("outboundRoute")
    @Expose
    private ArrayList<GetRouteRequest> outboundRoute = null;
    @SerializedName("returnRoute")
    @Expose
    private ArrayList<GetRouteRequest> returnRoute = null;

    /**
     *
     * @return
     * The outboundRoute
     */
    public ArrayList<GetRouteRequest> getOutboundRoute() {
        return outboundRoute;
    }

    /**
     *
     * @param outboundRoute
     * The outboundRoute
     */
    public void setOutboundRoute(ArrayList<GetRouteRequest> outboundRoute) {
        this.outboundRoute = outboundRoute;
    }

    /**
     *
     * @return
     * The returnRoute
     */
    public ArrayList<GetRouteRequest> getReturnRoute() {
        return returnRoute;
    }

    /**
     *
     * @param returnRoute
     * The returnRoute
     */
    public void setReturnRoute(ArrayList<GetRouteRequest> returnRoute) {
        this.returnRoute = returnRoute;
    }

}
