/*
 * Server answer with a single Customer in data, the same model that a login returns.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Customer;
import com.google.gson.annotations.Expose;

public class UserInfoResponseModel extends APIBaseResponseModel {
    @Expose
    private Customer data;

    public Customer getData() {
        return data;
    }
}
