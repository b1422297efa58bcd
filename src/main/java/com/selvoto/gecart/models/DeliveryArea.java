/*
 * Gson-mapped delivery area whose JSON "id" fills modelId; toString returns only the name, which
 * may be null.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryArea {

    @Expose
    @SerializedName("id")
    public int modelId;

    @Expose
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
