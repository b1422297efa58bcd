/*
 * Retrofit interface for the shop backend's REST API, grouped by concern: login and signup, shop
 * catalogue lookups, item listing and search, profile and orders, cart editing, saved addresses,
 * and order creation, cancellation and payment confirmation. Each method only describes one HTTP
 * request and returns a Retrofit Call, which must be executed or enqueued to send it; a Call can
 * run once, so a retry needs clone(). Endpoints that are scoped to a shop take shopId as the
 * shop_id query parameter.
 */
package com.selvoto.gecart.services;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.request.AuthRequestModel;
import com.selvoto.gecart.models.request.CartRemoveRequestModel;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.models.request.OrderRazorPaySuccessReqModel;
import com.selvoto.gecart.models.request.RegisterRequestModel;
import com.selvoto.gecart.models.request.ResendAccessKeyRequestModel;
import com.selvoto.gecart.models.request.SyncCartRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AddressListResponseModel;
import com.selvoto.gecart.models.response.AddressResponseModel;
import com.selvoto.gecart.models.response.AuthResponseModel;
import com.selvoto.gecart.models.response.CartEditResponseModel;
import com.selvoto.gecart.models.response.CartResponseModel;
import com.selvoto.gecart.models.response.CategoryResponseModel;
import com.selvoto.gecart.models.response.CutTypeResponseModel;
import com.selvoto.gecart.models.response.DeliveryCityResponseModel;
import com.selvoto.gecart.models.response.DeliveryTypeResponseModel;
import com.selvoto.gecart.models.response.ItemResponseModel;
import com.selvoto.gecart.models.response.OrderCreateResponseModel;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.models.response.ShopInfoResponseModel;
import com.selvoto.gecart.models.response.TimeSlotResponseModel;
import com.selvoto.gecart.models.response.UserInfoResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths start with "/", so Retrofit resolves them against the host root of the base URL given when
 * the interface is built, dropping any path on that URL.
 */
public interface APIService {
    //Authentication & Register

    @POST("/api/v1/login/")
    Call<AuthResponseModel> authRequest(@Body AuthRequestModel authReqModel);

    /**
     * The forgot_password endpoint is exposed as resendAccessCode and returns only the base
     * response.
     */
    @POST("/api/v1/forgot_password/")
    Call<APIBaseResponseModel> resendAccessCode(@Body ResendAccessKeyRequestModel resendAccessKeyRequestModel);

    @DELETE("/api/v1/logout/")
    Call<APIBaseResponseModel> removeAuthToken();


    /**
     * The body is serialised by the converter and shop_id goes in the query; for example, shopId
     * 75 gives /api/v1/signup/?shop_id=75.
     */
    @POST("/api/v1/signup/")
    Call<APIBaseResponseModel> register(@Body RegisterRequestModel registerRequestModel , @Query("shop_id") int shopId);


    //Shop & Categories
    @GET("/api/v1/categories/")
    Call<CategoryResponseModel> getCategoryList(@Query("shop_id") int shopId);

    /**
     * Each catalogue lookup below is a GET with only shop_id, so the result depends only on the
     * shop.
     */
    @GET("/api/v1/cut_types/")
    Call<CutTypeResponseModel>  getCutTypes(@Query("shop_id") int shopId);

    @GET("/api/v1/delivery_cities/")
    Call<DeliveryCityResponseModel> getDeliveryCities(@Query("shop_id") int shopId);

    @GET("/api/v1/time_slots/")
    Call<TimeSlotResponseModel>  getTimeSlots(@Query("shop_id") int shopId);

    @GET("/api/v1/delivery_types/")
    Call<DeliveryTypeResponseModel> getDeliveryTypes(@Query("shop_id") int shopId);

    @GET("/api/v1/shop_info/")
    Call<ShopInfoResponseModel> getShopInfo(@Query("shop_id") int shopId);


    //Shop Items
    @GET("/api/v1/items/")
    Call<ItemResponseModel> getItemList(@Query("shop_id") int shopId , @Query("category") int categoryId);

    /**
     * This uses the same endpoint as getItemList, with search instead of category; Retrofit
     * URL-encodes the key and leaves out a null one, so shopId 75 with "fish" requests
     * /api/v1/items/?shop_id=75&search=fish.
     */
    @GET("/api/v1/items/")
    Call<ItemResponseModel> searchItemList(@Query("shop_id") int shopId, @Query("search") String searchKey);

    //User Profile
    @GET("/api/v1/profile/")
    Call<UserInfoResponseModel> getUserInfo();

    /**
     * This takes no parameters, so which user's orders come back is decided outside this
     * signature.
     */
    @GET("/api/v1/orders/")
    Call<OrderListResponseModel> getOrders();


    //Cart Actions
    @POST("/api/v1/add_to_cart/")
    Call<CartEditResponseModel> addToCart(@Body List<CartItem> cartItemList);

    /**
     * Removal is a POST with a body, not a DELETE, so the item details travel in
     * CartRemoveRequestModel.
     */
    @POST("/api/v1/delete_from_cart/")
    Call<CartEditResponseModel> removeFromCart(@Body CartRemoveRequestModel cartRemoveRequestModel);

    /**
     * This returns the full CartResponseModel, not the edit response that add and remove use.
     */
    @POST("/api/v1/sync_cart/")
    Call<CartResponseModel> syncCart(@Body SyncCartRequestModel syncCartRequestModel );

    /**
     * The cart id is sent as a query value, not a path segment.
     */
    @GET("/api/v1/get_cart_details/")
    Call<CartResponseModel> getCart(@Query("cart") int cartId);


    //Address
    @GET("/api/v1/address/")
    Call<AddressListResponseModel> getAddressList();

    /**
     * This is the same path as getAddressList; only the method (POST vs GET) tells the two apart.
     */
    @POST("/api/v1/address/")
    Call<AddressResponseModel> addAddress(@Body Address address);

    /**
     * Retrofit puts addressId in place of {id}, so id 12 gives PUT /api/v1/address/12/ with the
     * address as the body.
     */
    @PUT("/api/v1/address/{id}/")
    Call<AddressResponseModel> editAddress(@Path("id") int addressId ,@Body Address address);

    /**
     * This has no body; the address to delete is named only by the {id} segment.
     */
    @DELETE("/api/v1/address/{id}/")
    Call<AddressResponseModel> deleteAddress(@Path("id") int addressId);


    //Order Create
    @POST("/api/v1/create_order/")
    Call<OrderCreateResponseModel> createOrder(@Body CreateOrderRequestModel createOrderRequestModel);

    /**
     * This is a POST with no body; the order id fills {id}.
     */
    @POST("/api/v1/order/{id}/cancel/")
    Call<APIBaseResponseModel> cancelOrder(@Path("id") int orderId);

    @POST("/api/v1/order/{order_id}/razor_pay/paid/")
    Call<APIBaseResponseModel> razorPaySuccess(@Path("order_id") int orderId, @Body OrderRazorPaySuccessReqModel orderRazorPaySuccessReqModel);
}
