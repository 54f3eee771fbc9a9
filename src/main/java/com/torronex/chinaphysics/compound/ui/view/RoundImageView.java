/*
 * Draws the image through a rounded-rectangle clip, so the corners are cut no matter what kind of
 * Drawable is set. The corner radius is fixed at construction as 6dp in pixels. Each draw with a
 * nonzero size rebuilds the clip path for the current bounds, clips the canvas and then lets
 * ImageView draw inside it.
 */
package com.torronex.chinaphysics.compound.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制前按圆角矩形裁剪画布，因此对任何Drawable（包括Glide的GlideBitmapDrawable、
 * TransitionDrawable）都有效。
 */
public class RoundImageView extends ImageView {

    private static final float RADIUS_DP = 6f;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: at density 3.0 the radius is 18px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is zero, so there is nothing to clip and drawing goes
        // straight to ImageView.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        rect.set(0, 0, width, height);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from affecting anything drawn on this canvas
        // after the view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
