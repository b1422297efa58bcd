/*
 * Server answer whose data holds a list of Address records beside the inherited status, message
 * and time.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressListResponseModel extends APIBaseResponseModel {
    @Expose
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }
}
