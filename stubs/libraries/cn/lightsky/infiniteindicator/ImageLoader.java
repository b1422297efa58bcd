/*
 * Stand-in for the infinite-indicator carousel library's image loader interface. That library is
 * not served by the package registries this build uses, so this small version is written from
 * its callers: PicassoLoader implements load and InfiniteIndicator calls it once per page.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, ImageView imageView, Object res);
}
