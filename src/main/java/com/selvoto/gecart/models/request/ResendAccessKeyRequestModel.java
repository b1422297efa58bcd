/*
 * Request body holding just a phone number, which the constructor sets once.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class ResendAccessKeyRequestModel extends APIBaseRequestModel {
    @Expose
    private String phone;

    public ResendAccessKeyRequestModel(String phone) {
        this.phone = phone;
    }
}
