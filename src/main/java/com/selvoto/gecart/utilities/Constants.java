/*
 * Holds the app-wide constants: the server base URL, fixed strings for error text, keys and notes,
 * a share message, the terms text, and the numeric shop id.
 */
package com.selvoto.gecart.utilities;

public class Constants {

    /**
     * This is the scheme and host only; every APIService path starts with "/", so none of this
     * URL's path would survive.
     */
    public static final String BASE_URL = "https://shop.example";
    /**
     * This is kept as a String, not a number, so any value joined to it is added by string
     * concatenation.
     */
    public static final String PASSWORD_PREFIX = "82";
    /**
     * This holds the exact text, ending with a period, so any comparison against it must match
     * that text in full.
     */
    public static final String HTTP_ERROR_INVALID_ACCESS_TOKEN = "Invalid Access token.";
    public static final String HTTP_ERROR_TITLE = "ERROR";
    public static final String PERISHABLE_TOKEN = "perishable_key";
    public static final String ORDER_NOTE = "ORDER_NOTE";

    /**
     * Unicode escapes keep the non-Latin text in ASCII source, and the embedded \n escapes break
     * the message into lines.
     */
    public static final String SHARE_MESSAGE = "\u0d2a\u0d4d\u0d30\u0d3f\u0d2f \u0d38\u0d41\u0d39\u0d43\u0d24\u0d4d\u0d24\u0d47 \n\u0d07\u0d28\u0d3f \u0d2e\u0d41\u0d24\u0d7d DAILY FRESH \u0d28\u0d2e\u0d4d\u0d2e\u0d41\u0d1f\u0d46 \u0d35\u0d3f\u0d30\u0d7d\u0d24\u0d4d\u0d24\u0d41\u0d2e\u0d4d\u0d2a\u0d3f\u0d7d .. \n\u0d06\u0d2a\u0d4d\u0d2a\u0d4d \u0d21\u0d57\u0d7a\u0d32\u0d4b\u0d21\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d28\u0d4d\u0d28\u0d24\u0d3f\u0d28\u0d4d \u0d24\u0d3e\u0d34\u0d46 \u0d09\u0d33\u0d4d\u0d33 \u0d32\u0d3f\u0d19\u0d4d\u0d15\u0d3f\u0d7d \u0d15\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d42...\n http://app-link.example/download ";
    /**
     * Each numbered clause ends in \n, so the joined string shows one clause per line and ends
     * with a newline.
     */
    public static final String TERMS_AND_CONDITIONS = "1.Our rates of products in the online platform may vary with different offer.\n" +
                                                      "2. We provide home delivery for the orders. And Delivey charges depedson the total amount of  purchase. \n" +
                                                      "3. As this is our beginning venture, we will be delivering products to a distance of 10km within our outlet.\n" +
                                                      "4. We will be taking all orders till 5 pm and will be delivering on the same day.\n" +
                                                      "5. The products and their descriptions should be correctly mentioned by the customers. Fault in the order won't be reviewed in case of mistakes in the order.\n" +
                                                      "6. he time of delivery will depends upon the availability and distance though we won't make any purposeful delays.\n" ;


    /**
     * This is an int, matching the type of the shop_id query parameters that APIService declares.
     */
    public static final int SHOP_ID = 75;

}
