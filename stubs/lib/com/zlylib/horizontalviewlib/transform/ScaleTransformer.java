/*
 * Stand-in for the zlylib horizontalviewlib ScaleTransformer (not on Maven Central): scales an item
 * from full size in the middle (position 0) down to the minimum scale one item away (position 1).
 */
package com.zlylib.horizontalviewlib.transform;

import android.view.View;

public class ScaleTransformer {
    private float minScale = 0.8f;

    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
