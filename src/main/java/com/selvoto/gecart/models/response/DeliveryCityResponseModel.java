/*
 * Wraps a response whose "data" array Gson parses into DeliveryCity objects.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.DeliveryCity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DeliveryCityResponseModel extends APIBaseResponseModel {
    @Expose
    private List<DeliveryCity> data;

    public List<DeliveryCity> getData() {
        return data;
    }
}
