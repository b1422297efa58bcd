/*
 * Checks where the splash screen leads. With no stored token it opens RegisterActivity. After a
 * token is stored, a new splash opens MainActivity.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash opens registration without a stored token and home with one. */
public class SplashActivityTest extends AppTestBase {

    private String screenAfterSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sleeps 1.7 s in real time before it reads the started intent, since reading it earlier
        // could find none.
        Thread.sleep(1700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensRegisterWithoutTokenAndMainWithOne() throws Exception {
        assertEquals(RegisterActivity.class.getName(), screenAfterSplash());
        // The token is stored before the second splash is built, so that splash sees it.
        SharedPreferenceManager.getInstance().storePerishableToken("token", context);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}
