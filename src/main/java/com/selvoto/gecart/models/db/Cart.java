/*
 * Realm-stored shopping cart that Gson also maps from JSON, holding totals, the chosen delivery
 * type id and the list of CartItem rows. Lookups by item id walk that list in order, and the
 * cartChanged flag has no JSON mapping.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Cart extends RealmObject {

    /**
     * Primary-key field name for Realm queries; it must match the modelId field.
     */
    public static final String fieldModelId = "modelId";

    @PrimaryKey
    @Expose
    @SerializedName("id")
    private long modelId;

    /**
     * totalAmount, totalDiscount and amountPayable are boxed Float and stay null when absent from
     * JSON, while offerDiscountAmount and roundedAmount are primitive and stay 0.
     */
    @Expose
    @SerializedName("total_amount")
    private Float totalAmount;

    @Expose
    @SerializedName("total_discount")
    private Float totalDiscount;

    @Expose
    @SerializedName("offer_discount_amount")
    private float offerDiscountAmount;

    @Expose
    @SerializedName("rounded_amount")
    private float roundedAmount;

    @Expose
    @SerializedName("amount_payable")
    private Float amountPayable;

    @Expose
    @SerializedName("delivery_type_id")
    private int deliveryTypeId;

    @Expose
    @SerializedName("cart_items")
    private RealmList<CartItem> cartItems;

    private boolean cartChanged;

    @Expose
    @SerializedName("created_at")
    private Date created_at;

    @Expose
    @SerializedName("updated_at")
    private Date updated_at;

    /**
     * Returns the first entry whose item id equals itemId, or null when none matches, and the list
     * must be non-null. For example, with entries for items 4 and 7, a lookup of 7 returns the
     * second entry.
     */
    public CartItem getCartItemWithItemId(int itemId){
        for(CartItem cartItem: getCartItems()){
            if(cartItem.getItem() == itemId) return cartItem;
        }
        return null;
    }

    public long getModelId() {
        return modelId;
    }

    public Float getTotalAmount() {
        return totalAmount;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Float getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(Float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public float getRoundedAmount() {
        return roundedAmount;
    }

    public void setRoundedAmount(float roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public float getOfferDiscountAmount() {
        return offerDiscountAmount;
    }

    public void setOfferDiscountAmount(float offerDiscountAmount) {
        this.offerDiscountAmount = offerDiscountAmount;
    }

    public Float getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(Float amountPayable) {
        this.amountPayable = amountPayable;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * The argument must really be a RealmList, because any other List makes this cast throw
     * ClassCastException.
     */
    public void setCartItems(List<CartItem> cartItems) {
        this.cartItems = (RealmList<CartItem>) cartItems;
    }

    public boolean isCartChanged() {
        return cartChanged;
    }

    public void setCartChanged(boolean cartChanged) {
        this.cartChanged = cartChanged;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Appends to the existing list, so cartItems must already be set; a repeated item id becomes a
     * second entry and is not merged.
     */
    public void addCartItem(CartItem cartItem) {
        this.cartItems.add(cartItem);
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }
}
