/*
 * Checks the displayed texts: rupee amounts from a float and from a numeric string, always with
 * two decimals, a quantity with the Kg unit and a whole count without decimals, and the stock text
 * for a positive and a zero amount.
 */
package com.selvoto.gecart.utilities;

import static org.junit.Assert.assertEquals;

import com.selvoto.gecart.AppTestBase;

import org.junit.Test;

/** The amount, quantity and stock texts the cart, item and order screens show. */
public class UtilitiesTest extends AppTestBase {

    @Test
    public void formatsRupeesQuantitiesAndStock() {
        assertEquals("\u20b912.50", Utilities.getRupeeString(12.5f));
        assertEquals("\u20b90.00", Utilities.getRupeeString("0.0"));

        assertEquals("1.5 Kg", Utilities.getQuantityString(1.5f, true));
        assertEquals("3", Utilities.getQuantityString(3f, false));

        assertEquals("In stock", Utilities.getStockStatusString(25.5f));
        assertEquals("Out of stock", Utilities.getStockStatusString(0f));
    }
}
