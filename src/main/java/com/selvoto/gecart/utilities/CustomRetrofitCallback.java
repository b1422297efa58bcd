package com.selvoto.gecart.utilities;

import android.content.Context;

import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a server answer into success(body) when it is a 2xx whose status is true, and into
 * error(message) otherwise. An "Invalid Access token." answer also ends the stored session.
 */
public abstract class CustomRetrofitCallback<T> implements Callback<T> {

    private final Context context;

    public CustomRetrofitCallback(Context context) {
        this.context = context;
    }

    public abstract void success(APIBaseResponseModel response);

    public abstract void error(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        APIBaseResponseModel model = body instanceof APIBaseResponseModel ? (APIBaseResponseModel) body : null;
        if (response.isSuccessful() && model != null && model.isStatus()) {
            success(model);
            return;
        }
        String message = model != null && model.getMessage() != null ? model.getMessage() : errorBodyMessage(response);
        if (Constants.HTTP_ERROR_INVALID_ACCESS_TOKEN.equals(message)) {
            SharedPreferenceManager.getInstance().invalidTokenDetected(context);
        }
        error(message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        error(t.getMessage());
    }

    /**
     * The "message" of a JSON error body, or "HTTP <code>" when there is none.
     */
    private String errorBodyMessage(Response<T> response) {
        try {
            return JsonParser.parseString(response.errorBody().string())
                    .getAsJsonObject().get("message").getAsString();
        } catch (Exception e) {
            return "HTTP " + response.code();
        }
    }
}
