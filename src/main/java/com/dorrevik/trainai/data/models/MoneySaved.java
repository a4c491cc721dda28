/*
 * Records one saving entry: a date and ticket description as text, the price paid through the app
 * set against an equivalent price, and the saving in both absolute and percentage form. Nothing
 * here computes actualSaving or percentageSaving from the prices. Callers supply all four values,
 * and the class keeps whatever they pass.
 */
package com.dorrevik.trainai.data.models;

/**
 * @purpose User to save all the information corresponding to Money Saved from using the application
 */
public class MoneySaved {

    /**
     * id is a primitive int, so it is 0 whenever the no-arg constructor or the one without id is
     * used. That 0 cannot be told apart from a real id of 0.
     */
    private int id;
    private String date;
    private String ticketDescription;
    /**
     * The three amounts are boxed Integers and percentageSaving is a Double, so each may be null.
     * Unboxing a null one throws NullPointerException.
     */
    private Integer trainAiPrice;
    private Integer equivalentPrice;
    private Integer actualSaving;
    private Double percentageSaving;

    public MoneySaved() {

    }

    /**
     * Works the same as the full constructor but leaves id at its default of 0.
     */
    public MoneySaved(String date, String ticketDescription, Integer trainAiPrice, Integer equivalentPrice, Integer actualSaving, Double percentageSaving) {
        this.date = date;
        this.ticketDescription = ticketDescription;
        this.trainAiPrice = trainAiPrice;
        this.equivalentPrice = equivalentPrice;
        this.actualSaving = actualSaving;
        this.percentageSaving = percentageSaving;
    }

    public MoneySaved(int id, String date, String ticketDescription, Integer trainAiPrice, Integer equivalentPrice, Integer actualSaving, Double percentageSaving) {
        this.id = id;
        this.date = date;
        this.ticketDescription = ticketDescription;
        this.trainAiPrice = trainAiPrice;
        this.equivalentPrice = equivalentPrice;
        this.actualSaving = actualSaving;
        this.percentageSaving = percentageSaving;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTicketDescription() {
        return ticketDescription;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public Integer getTrainAiPrice() {
        return trainAiPrice;
    }

    public void setTrainAiPrice(Integer trainAiPrice) {
        this.trainAiPrice = trainAiPrice;
    }

    public Integer getEquivalentPrice() {
        return equivalentPrice;
    }

    public void setEquivalentPrice(Integer equivalentPrice) {
        this.equivalentPrice = equivalentPrice;
    }

    public Integer getActualSaving() {
        return actualSaving;
    }

    public void setActualSaving(Integer actualSaving) {
        this.actualSaving = actualSaving;
    }

    public Double getPercentageSaving() {
        return percentageSaving;
    }

    public void setPercentageSaving(Double percentageSaving) {
        this.percentageSaving = percentageSaving;
    }
}
