/*
 * Wraps a response whose "data" array Gson parses into DeliveryType objects.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.DeliveryType;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DeliveryTypeResponseModel extends APIBaseResponseModel {
    @Expose
    private List<DeliveryType> data;

    public List<DeliveryType> getData() {
        return data;
    }
}
