/*
 * Represents a station as a search suggestion for the floating search view library, whose
 * displayed text comes from getBody. Six String fields and a history flag travel through an
 * Android Parcel. writeToParcel writes them in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 */
package com.dorrevik.trainai.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class Station implements SearchSuggestion {

    /**
     * Defaults to false; only setIsHistory or unparcelling changes it.
     */
    private boolean mIsHistory = false;

    private String stationFromPointCODE;
    private String stationFromPointNAME;
    private String stationFromPointUIC;
    private String stationFromPointT;
    private String stationFromPointG;
    private String stationFromPointI;

    public Station() {
    }

    /**
     * The id argument is not stored. Only the name is set, so getBody returns it and every other
     * String field stays null.
     */
    public Station(int id, String name) {
        stationFromPointNAME = name;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field or reordering either side
     * would shift every later value into the wrong field.
     */
    public Station(Parcel source) {
        stationFromPointCODE = source.readString();
        stationFromPointNAME =source.readString();
        stationFromPointUIC = source.readString();
        stationFromPointT = source.readString();
        stationFromPointG = source.readString();
        stationFromPointI = source.readString();
        // The flag comes back from an int, with nonzero meaning true, because it was written as 1
        // or 0.
        mIsHistory = source.readInt() != 0;
    }

    /**
     * Leaves the history flag false.
     */
    public Station(String stationCODE, String stationNAME, String stationUIC, String stationT, String stationG, String stationI){
        this.stationFromPointCODE = stationCODE;
        this.stationFromPointNAME = stationNAME;
        this.stationFromPointUIC = stationUIC;
        this.stationFromPointT = stationT;
        this.stationFromPointG = stationG;
        this.stationFromPointI = stationI;
    }
    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory(){
        return this.mIsHistory;
    }


    public String getStationFromPointCODE() {
        return stationFromPointCODE;
    }

    public void setStationFromPointCODE(String stationFromPointCODE) {
        this.stationFromPointCODE = stationFromPointCODE;
    }

    public String getStationFromPointNAME() {
        return stationFromPointNAME;
    }

    public void setStationFromPointNAME(String stationFromPointNAME) {
        this.stationFromPointNAME = stationFromPointNAME;
    }

    public String getStationFromPointUIC() {
        return stationFromPointUIC;
    }

    public void setStationFromPointUIC(String stationFromPointUIC) {
        this.stationFromPointUIC = stationFromPointUIC;
    }

    public String getStationFromPointT() {
        return stationFromPointT;
    }

    public void setStationFromPointT(String stationFromPointT) {
        this.stationFromPointT = stationFromPointT;
    }

    public String getStationFromPointG() {
        return stationFromPointG;
    }

    public void setStationFromPointG(String stationFromPointG) {
        this.stationFromPointG = stationFromPointG;
    }

    public String getStationFromPointI() {
        return stationFromPointI;
    }

    public void setStationFromPointI(String stationFromPointI) {
        this.stationFromPointI = stationFromPointI;
    }

    @Override
    public String getBody() {
        // Supplies the suggestion text from the name, so a station built without a name returns
        // null here.
        return stationFromPointNAME;
    }

    @Override
    public int describeContents() {
        // Zero states that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationFromPointCODE);
        dest.writeString(stationFromPointNAME);
        dest.writeString(stationFromPointUIC);
        dest.writeString(stationFromPointT);
        dest.writeString(stationFromPointG);
        dest.writeString(stationFromPointI);
        // The boolean is written as an int, 1 or 0, to match the readInt in the Parcel
        // constructor.
        dest.writeInt(mIsHistory ? 1 : 0);
    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
