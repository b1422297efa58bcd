/*
 * Gson-mapped delivery city holding its id, its name and the list of areas it contains; toString
 * returns only the name.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryCity {

    @Expose
    @SerializedName("id")
    public int modelId;

    @Expose
    public String name;

    @Expose
    public List<DeliveryArea> areas;

    @Override
    public String toString() {
        return name;
    }

}
