/*
 * Carries one point for a price comparison graph: an app price and a normal price for a date. It
 * also holds a highlight flag that only its setter changes.
 */
package com.dorrevik.trainai.data.models;

/**
 * @purpose User to store information regarding the Money saved Graph
 */
public class MoneySavedGraph {
    private Integer trainAiPrice;
    private Integer normalPrice;
    private String date;
    /**
     * highlight is a primitive boolean, so every constructor leaves it false.
     */
    private boolean highlight;

    public MoneySavedGraph() {

    }

    public MoneySavedGraph(Integer trainAiPrice, Integer normalPrice, String date) {
        this.trainAiPrice = trainAiPrice;
        this.normalPrice = normalPrice;
        this.date = date;
    }

    /**
     * Sets only the date, and both prices stay null until their setters run.
     */
    public MoneySavedGraph(String date) {
        this.date = date;
    }

    public Integer getTrainAiPrice() {
        return trainAiPrice;
    }

    public void setTrainAiPrice(Integer trainAiPrice) {
        this.trainAiPrice = trainAiPrice;
    }

    public Integer getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(Integer normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
