/*
 * Pairs an expense type's code with its name. The no-argument constructor leaves both empty, the
 * other sets both, and the getters return them as stored.
 */
package com.dorraria.imac.dorraria.Models;

/**
 * Expense type code and name pair, both defaulting to "".
 */
public class ExpenseTypeModel {
    String typeCode="";
    String typeName="";

    public ExpenseTypeModel() {
    }

    public ExpenseTypeModel(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
