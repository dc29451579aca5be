package com.dorraria.imac.dorraria.Models;

/**
 * Vacation type name and code pair, both defaulting to "".
 */
public class VactionTypeModel {
    String typeName="";
    String typeCode="";

    /**
     * This is the only constructor, so getTypeName returns exactly the typeName passed, null
     * included.
     */
    public VactionTypeModel(String typeName, String typeCode) {
        this.typeName = typeName;
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
