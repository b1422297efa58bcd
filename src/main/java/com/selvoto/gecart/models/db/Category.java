/*
 * Realm-stored product category that Gson maps from JSON, with modelId as its primary key, a list
 * of SubCategory rows, an image URL and a last-update date. A local dirty flag has no JSON
 * mapping; the constructor sets it to false, and getDirty and setDirty read and change it.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Category extends RealmObject {

    /**
     * Primary-key field name for Realm queries; it must match modelId.
     */
    public static final String fieldModelId = "modelId";

    @Expose
    @PrimaryKey
    @SerializedName("id")
    private int modelId;

    @Expose
    private String name;

    /**
     * The JSON key is subcategories, the same as the field name, while getSubCategories exposes it
     * with different casing.
     */
    @Expose
    private RealmList<SubCategory> subcategories;

    @Expose
    private String description;

    @Expose
    @SerializedName("image")
    private String imageUrl;

    @Expose
    @SerializedName("updated_at")
    private Date updatedAt;

    private Boolean dirty;

    public Category() {
        dirty = false;
    }

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public List<SubCategory> getSubCategories() {
        return subcategories;
    }
}
