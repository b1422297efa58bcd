/*
 * Stores a sub-category keyed by modelId and linked to a Category through setCategory, because
 * that link is not exposed to JSON. getItems finds its items by querying Item on the nested
 * subCategory id rather than holding a list. Equality compares only modelId.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class SubCategory extends RealmObject{
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private int modelId;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    @SerializedName("image")
    private String imageUrl;
    private Category category;

    public static final String fieldModelId = "modelId";
    public static final String fieldCategory = "category";

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds the path "subCategory.modelId" and matches this object's id, so a sub-category with
     * modelId 7 returns every Item whose subCategory has id 7; the results belong to the given
     * Realm instance.
     */
    public List<Item> getItems(Realm realm) {
        return realm.where(Item.class).equalTo(Item.fieldSubCategory + "." + fieldModelId, this.modelId).findAll();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubCategory subCategory = (SubCategory) o;
        // Two instances of the same class with equal modelId are equal even when name or other
        // fields differ.
        return modelId == subCategory.modelId;

    }
}
