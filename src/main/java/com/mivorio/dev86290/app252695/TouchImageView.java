/*
 * Image view drawn through its own Matrix, fitted and centred in onMeasure, with touches and
 * pinches handed to TouchListener and ScaleListener, which both receive this view. The bitmap size
 * is captured whenever an image is set and drives the fit calculation. The fitted size and current
 * scale then feed canScrollHorizontally, which reports whether the image can still pan in a given
 * direction.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    Matrix matrix = new Matrix();

    // current touch mode
    int mode = TouchListener.NONE;

    // Configure the behavior of our touches
    float MIN_ZOOM = 1f;
    float MAX_ZOOM = 3f;

    // Offsets used for centering the image
    float mOffsetY, mOffsetX;


    /**
     * Scratch buffer of nine entries for Matrix.getValues, read by canScrollHorizontally.
     */
    float[] m;
    float viewWidth, viewHeight;
    float mSaveScale = 1f;
    float origWidth, origHeight;

    // Gesture detection
    PointF last = new PointF();
    PointF start = new PointF();
    Context context;

    ScaleGestureDetector mScaleDetector;

    public void setMaxZoom(float x) {
        MAX_ZOOM = x;
    }


    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, (byte) 0));
        // Placeholder until onMeasure replaces the matrix with a fit scale and centring offset.
        matrix.setTranslate(1f, 1f);
        m = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchListener(this));
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(m);
        float x = Math.abs(m[Matrix.MTRANS_X]);
        // Example: fitted width 800 at scale 2 gives 1600; with a 1000 view and translate -300,
        // direction 1 gives 299 > 0 and 1299 < 1600, so it can scroll.
        float scaledWidth = Math.round(origWidth * mSaveScale);

        if (scaledWidth < viewWidth)
            return false;
        else if (x - direction <= 0)
            return false;
        else if (x + viewWidth - direction >= scaledWidth)
            return false;

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Fit to screen.
        float scale;
        // Example: a 1000x800 view and 500x500 bitmap give scales 2 and 1.6, so 1.6; the image is
        // 800x800, offsets 100 and 0, origWidth and origHeight 800. mSaveScale resets to 1, so any
        // zoom is dropped on remeasure.
        float scaleX = viewWidth / bmWidth;
        float scaleY = viewHeight / bmHeight;
        scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        mSaveScale = 1f;

        float redundantYSpace = viewHeight - (scale * bmHeight);
        float redundantXSpace = viewWidth - (scale * bmWidth);

        mOffsetY = redundantYSpace;
        mOffsetX = redundantXSpace;

        mOffsetY /= 2;
        mOffsetX /= 2;

        matrix.postTranslate(mOffsetX, mOffsetY);

        origWidth = viewWidth - (2 * mOffsetX);
        origHeight = viewHeight - (2 * mOffsetY);

        // With mSaveScale at 1 these reduce to minus twice the offsets, -200 and 0 in the example
        // above.
        sX = viewWidth * mSaveScale - viewWidth - (2 * mOffsetX * mSaveScale);
        sY = viewHeight * mSaveScale - viewHeight - (2 * mOffsetY * mSaveScale);


        setImageMatrix(matrix);
    }

    float sX, sY, bmWidth, bmHeight;

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            bmWidth = bm.getWidth();
            bmHeight = bm.getHeight();
        }
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bm = (BitmapDrawable) d;
            if (bm.getBitmap() != null) {
                bmWidth = bm.getBitmap().getWidth();
                bmHeight = bm.getBitmap().getHeight();
            }
        }
    }


    @Override
    public void setImageResource(int resId) {
        setMaxZoom(.1f);
        super.setImageResource(resId);
        // Routes the new drawable through the override so bmWidth and bmHeight come from it when
        // it is a BitmapDrawable.
        setImageDrawable(getDrawable());
    }


}
