/*
 * Stores one image row with its id and URL from JSON. The back-link to its Item is not exposed, so
 * it is filled through setItem, and fieldItem names that link for Realm queries.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ItemImage extends RealmObject{
    @Expose
    @SerializedName("id")
    @PrimaryKey
    private int modelId;
    @Expose
    @SerializedName("image")
    private String imageUrl;
    private Item item;

    public static final String fieldItem = "item";

    public void setItem(Item item) {
        this.item = item;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
