/*
 * Holds one catalog item that Gson fills from JSON and Realm stores, keyed by modelId. Only the
 * @Expose fields map to JSON keys, so subCategory is attached separately through setSubCategory.
 * The pricing getters derive values from price and discount: getPrice gives the amount after
 * discount, getMrp the undiscounted price, and getMrpString text for the undiscounted price only
 * when a discount exists. The field* constants name Java fields for Realm queries, for example
 * SubCategory.getItems.
 */
package com.selvoto.gecart.models.db;

import com.selvoto.gecart.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Item extends RealmObject {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private int modelId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    private SubCategory subCategory;
    @Expose
    @SerializedName("images")
    private RealmList<ItemImage> images;
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("is_available")
    private Boolean isAvailable;
    @Expose
    @SerializedName("is_loose_available")
    private Boolean isLooseAvailable;
    @Expose
    @SerializedName("cut_type_enabled")
    private Boolean isCutTypeEnabled;
    @Expose
    @SerializedName("category")
    private int category;
    @Expose
    @SerializedName("stock")
    private Float stock;
    @Expose
    @SerializedName("tax")
    private Float tax;
    @Expose
    @SerializedName("discount")
    private Float discount;
    @Expose
    @SerializedName("created_at")
    private Date createdAt;
    @Expose
    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * These strings must equal the Java field names, because Realm queries address fields by name,
     * not by JSON key; renaming a field without updating its constant breaks those queries.
     */
    public static final String fieldModelId = "modelId";
    public static final String fieldName = "name";
    public static final String fieldDescription = "description";
    public static final String fieldSubCategory = "subCategory";

    public Boolean getIsCutTypeEnabled() {
        return isCutTypeEnabled;
    }

    public Date getUpdatedAt() {
        return updatedAt;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public SubCategory getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Subtracts the discount from the list price, for example price 120 and discount 20 give 100.
     * Both are boxed Floats, so both must be non-null or unboxing throws a NullPointerException.
     */
    public Float getPrice() {
        return price - discount;
    }

    public Float getMrp() {
        return this.price;
    }

    /**
     * Gives an empty string when discount is exactly 0, otherwise the rupee text of the full
     * price, so callers show the MRP only for discounted items; discount must be non-null to
     * unbox.
     */
    public String getMrpString() {
        return this.discount == 0 ? "" : Utilities.getRupeeString(this.price);
    }

    public Float getDiscount() {
        return discount;
    }

    public Float getTax() {
        return tax;
    }

    public Float getStock() {
        return stock;
    }

    public Boolean getAvailable() {
        return isAvailable;
    }

    public Boolean getLooseAvailable() {
        return isLooseAvailable;
    }

    public int getCategory() {
        return category;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the stored RealmList field itself as a List, so callers see the same list the object
     * holds.
     */
    public List<ItemImage> getImages() {
        return images;
    }
}
