/*
 * Draws the cached image clipped to the largest circle centred in the view, then strokes a 2 dp
 * border circle over it outside the clip.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A cached image shown in a circle with a coloured border.
 */
public class RoundedImageView extends CachedImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a 100x60 view gets a circle of radius 30 centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // Moving in by half the stroke width keeps the whole border inside the circle, e.g. a 4 px
        // stroke is drawn at radius 28 when the radius is 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
