package com.selvoto.gecart.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvoto.gecart.services.APIService;
import com.selvoto.gecart.utilities.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server API. The base URL is the system property "gecart.baseUrl" when set, else
 * Constants.BASE_URL; it is read on every call, so each call builds a new Retrofit.
 */
public class APIManager {

    public static APIService getApiService(Context context) {
        final String token = SharedPreferenceManager.getInstance().getPerishableToken(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(token.isEmpty() ? chain.request()
                        : chain.request().newBuilder().header("Authorization", "Token " + token).build()))
                .build();
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
        // Callbacks run on the main thread, since they touch views and Realm there.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("gecart.baseUrl", Constants.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainHandler::post)
                .build()
                .create(APIService.class);
    }
}
