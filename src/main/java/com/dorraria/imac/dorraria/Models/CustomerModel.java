/*
 * Holds a customer's name and code as two strings, both defaulting to empty so the getters return
 * "" rather than null unless null is set.
 */
package com.dorraria.imac.dorraria.Models;

public class CustomerModel {
    String Name="";
    String Code="";

    public CustomerModel() {
    }

    public CustomerModel(String name, String code) {

        this.Name = name;
        this.Code=code;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
