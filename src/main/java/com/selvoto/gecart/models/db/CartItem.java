/*
 * One cart line holding an item id, a quantity and an optional cut-type id, plus a reference to
 * its owning Cart that has no JSON mapping. Quantities change by adding or subtracting, and the
 * cut type is kept as a bare id, not as the CutType object.
 */
package com.selvoto.gecart.models.db;

import com.selvoto.gecart.models.CutType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CartItem extends RealmObject {

    public static final String fieldCart = "cart";
    public static final String fieldItem = "item";

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("item")
    private int item;

    @Expose
    @SerializedName("quantity")
    private Float quantity;

    @Expose
    @SerializedName("cut_type")
    private Integer cutTypeId;

    private Cart cart;

    public CartItem(int itemId, Float quantity, Cart currentCart) {
        this.item = itemId;
        this.quantity = quantity;
        this.cart = currentCart;
    }

    public CartItem() {
    }

    /**
     * quantity must be non-null, since += unboxes the Float.
     */
    public void increaseQuantity(float quantity) {
        this.quantity += quantity;
    }

    /**
     * Clamps at zero, so 1.5 minus 2 gives -0.5, which becomes 0; this method does not remove the
     * line.
     */
    public void reduceQuantity(float quantity) {
        this.quantity -= quantity;
        if (this.quantity < 0) this.quantity = 0f;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Integer getCutType() {
        return cutTypeId;
    }

    /**
     * A null CutType stores -1 rather than null, so getCutType then returns -1.
     */
    public void setCutType(CutType cutType){
        if (cutType == null){
            this.cutTypeId = -1;
            return;
        }
        this.cutTypeId = cutType.getModelId();
    }

    /**
     * Returns false until a cut type has been set; after that it compares by value, and cutType
     * must be non-null.
     */
    public boolean isThisCutTypeSelected(CutType cutType){
        if(this.cutTypeId == null) return false;
        return this.cutTypeId == cutType.getModelId();
    }
}
