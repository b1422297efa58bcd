package com.selvoto.gecart;

import android.app.Application;

import com.squareup.picasso.PicassoProvider;

/**
 * Gives Picasso the app's context at start. On a device the manifest's PicassoProvider does this,
 * but a host that creates providers only when they are first queried would leave Picasso.get()
 * without a context.
 */
public class GeCartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new PicassoProvider().attachInfo(this, null);
    }
}
