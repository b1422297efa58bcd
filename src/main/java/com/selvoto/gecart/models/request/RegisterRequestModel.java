/*
 * Registration request body: the constructor fixes the phone, name and location, the same three
 * details the Customer model receives from the server.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class RegisterRequestModel extends APIBaseRequestModel {
    @Expose
    private String phone;
    @Expose
    private String name;
    @Expose
    private String location;

    public RegisterRequestModel(String phone, String name, String location) {
        this.phone = phone;
        this.name = name;
        this.location = location;
    }
}
