/*
 * A cut type from the server, where Gson fills modelId from the JSON "id" key; CartManager sets it
 * on a cart line.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CutType {

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    private String name;

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }
}
