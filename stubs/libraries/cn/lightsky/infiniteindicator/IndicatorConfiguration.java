/*
 * Stand-in for the infinite-indicator carousel library's configuration and its builder. That
 * library is not served by the package registries this build uses; this keeps the settings
 * ItemDetailActivity gives the builder. InfiniteIndicator uses the image loader and the
 * stop-while-touch flag; direction and position are kept as given.
 */
package cn.lightsky.infiniteindicator;

public class IndicatorConfiguration {

    public enum IndicatorPosition {
        Center_Bottom
    }

    final ImageLoader imageLoader;
    final boolean stopWhileTouch;
    final int direction;
    final IndicatorPosition position;

    private IndicatorConfiguration(Builder builder) {
        imageLoader = builder.imageLoader;
        stopWhileTouch = builder.stopWhileTouch;
        direction = builder.direction;
        position = builder.position;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private boolean stopWhileTouch;
        private int direction;
        private IndicatorPosition position = IndicatorPosition.Center_Bottom;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder isStopWhileTouch(boolean stopWhileTouch) {
            this.stopWhileTouch = stopWhileTouch;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder position(IndicatorPosition position) {
            this.position = position;
            return this;
        }

        public IndicatorConfiguration build() {
            return new IndicatorConfiguration(this);
        }
    }
}
