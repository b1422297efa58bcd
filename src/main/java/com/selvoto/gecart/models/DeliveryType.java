/*
 * Gson-mapped delivery option holding its id, its name and three charge values read from
 * snake_case JSON keys; toString returns only the name.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryType {

    @Expose
    @SerializedName("id")
    public int modelId;

    @Expose
    public String name;

    @Expose
    @SerializedName("delivery_charge")
    public float deliveryCharge;

    @Expose
    @SerializedName("delivery_threshold")
    public float deliveryThreshold;

    @Expose
    @SerializedName("express_delivery_charge")
    public float expressDeliveryCharge;

    @Override
    public String toString() {
        return name;
    }
}
