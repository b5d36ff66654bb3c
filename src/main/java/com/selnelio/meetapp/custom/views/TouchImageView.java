package com.selnelio.meetapp.custom.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, and lets the user zoom it with two
 * fingers (1x to 3x) and pan it with one finger while zoomed. The picture never leaves the view:
 * a side smaller than the view stays centred, a larger one keeps the view covered. Clicks and
 * long clicks still reach their listeners as long as the finger neither zooms nor drags.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private Matrix matrix;
    // zoom relative to the fitted picture
    private float saveScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private PointF last = new PointF();
    private PointF start = new PointF();
    // true once the current gesture has zoomed or dragged, so it is no longer a click
    private boolean moved = false;
    private int touchSlop;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        fitImage();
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

    /**
     * Scales the picture to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        // The super constructor may set a drawable before this class's fields exist.
        if (matrix == null) {
            return;
        }
        saveScale = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            matrix.reset();
            setImageMatrix(matrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(viewWidth / dw, viewHeight / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * The picture's bounds on screen, or null when there is no picture.
     */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres a side that is smaller than the view, and keeps a larger side covering the view.
     */
    private void fixTranslation() {
        RectF rect = getImageBounds();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * True while the zoomed picture still has a hidden part on that side: direction < 0 asks
     * about the left side, direction > 0 about the right side. A pager asks this before it turns
     * the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageBounds();
        if (rect == null || rect.width() <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                start.set(curr);
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(curr.x - start.x) > touchSlop || Math.abs(curr.y - start.y) > touchSlop) {
                    moved = true;
                }
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && saveScale > MIN_SCALE) {
                    matrix.postTranslate(curr.x - last.x, curr.y - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                last.set(curr);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger continues from where it is now
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            default:
        }

        if (moved) {
            // A zoom or drag is not a click: the click handling sees the gesture as cancelled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
            float factor = newScale / saveScale;
            saveScale = newScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            setImageMatrix(matrix);
            return true;
        }
    }
}
