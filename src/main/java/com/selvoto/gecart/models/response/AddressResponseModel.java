/*
 * Server answer carrying a single Address in data, beside the inherited status and message.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.google.gson.annotations.Expose;

public class AddressResponseModel extends APIBaseResponseModel {
    @Expose
    private Address data;

    public Address getData() {
        return data;
    }
}
