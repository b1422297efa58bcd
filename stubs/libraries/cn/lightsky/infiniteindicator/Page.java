/*
 * Stand-in for the infinite-indicator carousel library's page. That library is not served by the
 * package registries this build uses; ItemDetailActivity makes one per item image with an id and
 * the image source, which InfiniteIndicator hands to the configured ImageLoader.
 */
package cn.lightsky.infiniteindicator;

public class Page {

    final String id;
    final Object data;

    public Page(String id, Object data) {
        this.id = id;
        this.data = data;
    }
}
