/*
 * Login request body holding the phone and the access code, which is serialized under the JSON key
 * "access_code"; the constructor sets both.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRequestModel extends APIBaseRequestModel {
    @Expose
    private String phone;
    @Expose
    @SerializedName("access_code")
    private String accessCode;

    public AuthRequestModel(String phone, String accessCode) {
        this.phone = phone;
        this.accessCode = accessCode;
    }
}
