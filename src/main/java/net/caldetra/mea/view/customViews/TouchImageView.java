/*
 * Shows a cached image that the user can pinch to zoom. The view's own scale is kept between 1x
 * and MAX_SCALE. Every touch event goes to a ScaleGestureDetector, whose listener updates the
 * running scale and applies it to the view.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A cached image that can be zoomed with two fingers (1x to MAX_SCALE).
 */
public class TouchImageView extends CachedImageView {
    public static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the running scale by the gesture factor and then clamps it.
                // For example, 3.5 × 1.5 = 5.25 becomes 4, and 1.5 × 0.5 = 0.75 becomes 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // The whole view is scaled around its pivot. The image inside the view is not
                // transformed.
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // super is not called and true is always returned, so the detector sees every event of a
        // gesture and the view's own click handling never runs.
        return true;
    }
}
