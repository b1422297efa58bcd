/*
 * Stand-in for the infinite-indicator carousel view. That library is not served by the package
 * registries this build uses, so this small view is written from ItemDetailActivity's calls:
 * init keeps the configuration, notifyDataChange shows one ImageView per page (loaded through
 * the configured ImageLoader, only the current one visible), and start/stop turn the pages on a
 * timer. With stop-while-touch set, a touch holds the turning until it is lifted.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class InfiniteIndicator extends FrameLayout {

    private static final long INTERVAL_MS = 2500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorConfiguration configuration;
    private int current;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showPage((current + 1) % getChildCount());
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(IndicatorConfiguration configuration) {
        this.configuration = configuration;
    }

    public void notifyDataChange(List<Page> pages) {
        removeAllViews();
        for (Page page : pages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            configuration.imageLoader.load(getContext(), imageView, page.data);
        }
        showPage(0);
    }

    public void start() {
        running = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turn);
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (!running || configuration == null || !configuration.stopWhileTouch) {
            return handled;
        }
        // Taking the whole gesture lets the lifted finger be seen, so the turning can resume.
        int action = event.getActionMasked();
        handler.removeCallbacks(turn);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(turn, INTERVAL_MS);
        }
        return true;
    }
}
