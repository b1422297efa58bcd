package com.selvoto.gecart.models.response;

/**
 * Answer to add_to_cart and delete_from_cart; only status and message are read, the totals are
 * fetched again with get_cart_details.
 */
public class CartEditResponseModel extends APIBaseResponseModel {
}
