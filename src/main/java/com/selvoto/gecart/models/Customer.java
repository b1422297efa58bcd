package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in customer as the server sends it; stored as JSON by SharedPreferenceManager.
 */
public class Customer {

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    private String name;

    @Expose
    private String phone;

    @Expose
    private String location;

    public String getName() {
        return name;
    }
}
