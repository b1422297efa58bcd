package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSlot {

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    private String name;

    public int getModelId() {
        return modelId;
    }

    /**
     * Returns the name, e.g. "09:00 AM - 12:00 PM"; the order note screen shows and matches it.
     */
    @Override
    public String toString() {
        return name;
    }
}
