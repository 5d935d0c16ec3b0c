/*
 * Shows an image fitted and centred in the view, lets a pinch scale it between 1x and maxZoom
 * around the fingers' focus, and lets one finger drag it while it is zoomed in. A single Matrix
 * holds the whole transform. fitImage resets it whenever the drawable or the view size changes,
 * the scale listener multiplies into it, and onTouchEvent adds translations to it. Each change is
 * pushed to the view with setImageMatrix. The zoom field tracks the scale applied on top of the
 * fit, so 1 means fitted.
 */
package com.evrinia.ash.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view that fits its image, zooms it with a pinch between 1x and the maximum zoom, and pans
 * it with one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    /**
     * Scale relative to the fitted image, not to the drawable's own size; fitImage sets it back to
     * 1.
     */
    private float zoom = 1f;
    /**
     * Last pointer position, so each move pans by the distance moved since the previous event.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view applies setImageMatrix only in MATRIX scale type; every transform below relies
        // on this.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the total zoom stays between 1 and maxZoom.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                // Example: zoom 2, maxZoom 3 and a gesture factor of 2. The upper bound 3 / 2 caps
                // the factor at 1.5, so zoom becomes 3, and any further spreading is then clamped
                // to a factor of 1.
                zoom *= factor;
                // Scaling about the focus point keeps the spot under the fingers still.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so a pinch can start. The switch still updates lastX
        // and lastY during a pinch, so panning afterwards starts without a jump.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one finger, outside a pinch, and above 1x.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers down, the finger that stays is at index 1 if index 0 lifted,
                // otherwise at index 0. Moving the last position to it makes the next one-finger
                // move start from that finger.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                // Back at 1x the image returns to its fitted place.
                if (zoom <= 1f)
                    fitImage();
                break;
        }
        return true;
    }

    /**
     * Centres the whole image in the view at 1x. The super constructor sets the image before this
     * class's fields exist, hence the null check.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        // Resetting zoom here keeps the pinch clamp measured from the fitted scale.
        zoom = 1f;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }
}
