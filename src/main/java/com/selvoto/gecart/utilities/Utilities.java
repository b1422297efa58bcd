package com.selvoto.gecart.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Display helpers.
 */
public class Utilities {

    /**
     * The rupee sign before the amount with two decimals, e.g. 12.5 gives "\u20b912.50".
     */
    public static String getRupeeString(float amount) {
        return "\u20b9" + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Same as the float form, for an amount given as text such as "0.0".
     */
    public static String getRupeeString(String amount) {
        return getRupeeString(Float.parseFloat(amount));
    }

    /**
     * Loose items by weight, e.g. "1.5 Kg"; others as a whole count, e.g. "2".
     */
    public static String getQuantityString(Float quantity, Boolean looseAvailable) {
        if (looseAvailable) {
            return quantity + " Kg";
        }
        return String.valueOf(quantity.intValue());
    }

    public static String getStockStatusString(Float stock) {
        return stock > 0 ? "In stock" : "Out of stock";
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
