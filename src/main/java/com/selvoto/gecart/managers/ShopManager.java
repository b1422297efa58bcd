/*
 * Keeps one in-process copy of the shop record, read lazily from SharedPreferenceManager and
 * replaced when an asynchronous Retrofit request for Constants.SHOP_ID succeeds. A successful
 * response is written to preferences first and then to the cached field, so later getShop calls
 * see it without another read.
 */
package com.selvoto.gecart.managers;

import android.content.Context;

import com.selvoto.gecart.models.Shop;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.ShopInfoResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import retrofit2.Call;

public class ShopManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ShopManager ourInstance;
    private Shop shop;

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShopManager();
        }
        return ourInstance;
    }

    public void refreshShopDetails(Context context) {
        fetchShopDetailsFromServer(context);
    }

    private void storeShop(Shop shop, Context context) {
        SharedPreferenceManager.getInstance().storeShop(shop, context);
        this.shop = shop;
    }

    /**
     * Reads preferences only while the cached field is null, so after the first load or a
     * successful fetch the stored copy is not read again.
     */
    public Shop getShop(Context context) {
        if (shop == null)
            shop = SharedPreferenceManager.getInstance().getShop(context);
        return shop;
    }

    /**
     * enqueue returns at once and the shop changes only when the callback runs, so getShop called
     * straight after this may still return the older value.
     */
    public void fetchShopDetailsFromServer(final Context context) {
        Call<ShopInfoResponseModel> call = APIManager
                .getApiService(context)
                .getShopInfo(Constants.SHOP_ID);
        call.enqueue(new CustomRetrofitCallback<ShopInfoResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel responseModel) {
                ShopInfoResponseModel shopInfoResponse = (ShopInfoResponseModel) responseModel;
                storeShop(shopInfoResponse.getData(), context);
            }

            @Override
            public void error(String message) {

            }
        });
    }
}
