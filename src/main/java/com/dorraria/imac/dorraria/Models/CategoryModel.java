package com.dorraria.imac.dorraria.Models;

/**
 * Expense category code and name, with the code of the expense type it belongs to; all default
 * to "".
 */
public class CategoryModel {
    String Code="";
    String Name="";
    String ExpenseId="";

    /**
     * Keeps all three fields as "", so no getter returns null for an object built this way.
     */
    public CategoryModel() {
    }

    /**
     * Stores the arguments as given, null included.
     */
    public CategoryModel(String code, String name, String expenseId) {
        this.Code = code;
        this.Name = name;
        this.ExpenseId = expenseId;
    }

    public String getCode() {
        return Code;
    }

    public String getExpenseId() {
        return ExpenseId;
    }
}
