/*
 * Stores session and profile data in the app's default SharedPreferences through one shared
 * instance. The token and the order note are plain strings; customer and shop are stored as JSON
 * written by a Gson instance that handles only @Expose fields. When a token is found invalid, the
 * stored strings are cleared and an alert dialog decides, by the activity's exact class, whether
 * to restart MainActivity's onStart or finish the current screen.
 */
package com.selvoto.gecart.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoto.gecart.activities.LoginActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.Shop;
import com.selvoto.gecart.utilities.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SharedPreferenceManager {

    private static SharedPreferenceManager ourInstance;

    public static SharedPreferenceManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new SharedPreferenceManager();
        }
        return ourInstance;
    }

    private static final String CUSTOMER = "CUSTOMER";
    private static final String SHOP = "SHOP";
    private final Gson gson;

    private SharedPreferenceManager() {
        // Only fields marked @Expose are written and read, so unmarked fields of Customer and Shop
        // are never stored and come back with default values.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public void storePerishableToken(String token, Context context) {
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        preference.putString(Constants.PERISHABLE_TOKEN, token);
        // apply() writes in the background; the new value can be read at once from the same
        // preferences.
        preference.apply();
    }

    public String getPerishableToken(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields the default passed here, the same value clearSharedPreferences
        // writes.
        return preference.getString(Constants.PERISHABLE_TOKEN, "");
    }

    public void clearSharedPreferences(Context context) {
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        // Token and order note are overwritten, not removed; stored customer and shop JSON stay in
        // place.
        preference.putString(Constants.PERISHABLE_TOKEN, "");
        preference.putString(Constants.ORDER_NOTE, "");
        preference.apply();
    }

    public void invalidTokenDetected(final Context context) {
        clearSharedPreferences(context);
        // context must be an Activity, since it is cast for the finishing check and in the button
        // handler.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(Constants.HTTP_ERROR_TITLE).setMessage(Constants.HTTP_ERROR_INVALID_ACCESS_TOKEN)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exact class comparison: MainActivity reruns onStart, LoginActivity and
                        // RegisterActivity stay open, and any other activity, subclasses included,
                        // is finished.
                        if (context.getClass() == MainActivity.class) {
                            ((MainActivity) context).onStart();
                        } else if (!((context.getClass() == LoginActivity.class) || (context.getClass() == RegisterActivity.class))) {
                            ((Activity) context).finish();
                        }
                    }
                }).create();
        // The dialog is skipped for a finishing activity; the stored values are cleared in either
        // case.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    public void storeOrderNote(String note, Context context) {
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        preference.putString(Constants.ORDER_NOTE, note);
        preference.apply();
    }

    public String getOrderNote(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.ORDER_NOTE, "");
    }

    public void storeCustomer(Customer customer, Context context) {
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        preference.putString(CUSTOMER, gson.toJson(customer));
        preference.apply();
    }

    public Customer getCustomer(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                (context);
        // With nothing stored, "{}" parses to a Customer with default fields, so an absent
        // customer still gives a non-null object.
        String serialisedCustomer = sharedPreferences.getString(CUSTOMER, "{}");
        return gson.fromJson(serialisedCustomer, Customer.class);
    }

    public void storeShop(Shop shop, Context context) {
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        preference.putString(SHOP, gson.toJson(shop));
        preference.apply();
    }

    public Shop getShop(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                (context);
        // Same fallback as getCustomer: an empty JSON object gives a Shop with default fields
        // instead of null.
        String serialisedShop = sharedPreferences.getString(SHOP, "{}");
        return gson.fromJson(serialisedShop, Shop.class);
    }
}
