/*
 * Connects Picasso to the infinite-indicator ImageLoader callback: load picks a Picasso request
 * from the type of the source given, then fits, tags and loads it into the ImageView
 * asynchronously, showing a placeholder until it arrives.
 */
package com.selvoto.gecart.utilities;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

import com.selvoto.gecart.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoLoader implements ImageLoader {

    @Override
    public void load( Context context, ImageView imageView, Object urlOrId) {

        // A null source returns at once, so no request starts and the view keeps what it shows.
        if (urlOrId == null) {
            return;
        }

        RequestCreator requestCreator;

        if (urlOrId instanceof String) { // url
            requestCreator = Picasso.get().load((String) urlOrId);
        } else if (urlOrId instanceof File) { // file
            requestCreator = Picasso.get().load((File) urlOrId);
        } else if (urlOrId instanceof Integer) { // resId
            requestCreator = Picasso.get().load(((Integer) urlOrId).intValue());
        } else {
            // Any other source type is ignored in the same way.
            return;
        }

        // fit() defers loading until the view has its size. Tagging by context lets all requests
        // for one context be paused or cancelled together.
        requestCreator
                .fit()
                .tag(context)
                .placeholder(R.drawable.loading_image)
                .into(imageView);
    }
}
