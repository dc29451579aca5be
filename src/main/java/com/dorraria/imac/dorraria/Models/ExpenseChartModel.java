/*
 * Pairs a label with a Double amount for an expense chart; defaults are an empty name and 0.0, so
 * an unset entry contributes zero.
 */
package com.dorraria.imac.dorraria.Models;

public class ExpenseChartModel {
    String Name="";
    Double Amount=0.0d;

    public ExpenseChartModel() {
    }

    public ExpenseChartModel(String name,Double amount) {
        this.Name = name;
        this.Amount = amount;

    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }



}
