/*
 * Text view that clips everything it draws to a rounded rectangle the size of the view. draw
 * paints the rounded shape into an offscreen layer and then opens a second layer whose paint uses
 * SRC_IN. The normal text view drawing fills that second layer, and on restore only the pixels
 * that fall inside the shape are kept. onLayout keeps the rectangle equal to the view bounds, and
 * init turns the default radius from dp into pixels.
 */
package com.android.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewToast extends AppCompatTextView {
    private final RectF roundRect = new RectF();
    private final Paint desPaint = new Paint();
    private final Paint srcPaint = new Paint();
    private float mRadius = 10;
    private boolean isChange = false;

    public TextViewToast(Context context) {
        super(context);
        init();
    }

    public TextViewToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes the radius in pixels as given, without the density scaling that init applies to the
     * default, and redraws with it.
     */
    public void setRadius(int r) {
        mRadius = r;

        invalidate();
    }

    public void init() {//初始化操作
        desPaint.setAntiAlias(true);
        desPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        srcPaint.setAntiAlias(true);
        // Example: the default radius of 10 on a screen of density 3 becomes 30 pixels.
        final float scale = getResources().getDisplayMetrics().density;
        mRadius = mRadius * scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(roundRect, srcPaint, Canvas.ALL_SAVE_FLAG);
        //注意位置
        if (isChange) {
        	// When isChange is true, filling the bottom half as a plain rectangle squares off the
        	// two lower corners of the shape.
        	canvas.drawRect(roundRect.left, (roundRect.top + roundRect.bottom) / 2, roundRect.right, roundRect.bottom, srcPaint);
        }
        // The shape must be in the outer layer before the SRC_IN layer opens, so the content has
        // something to be masked by.
        canvas.drawRoundRect(roundRect, mRadius, mRadius, srcPaint);
        canvas.saveLayer(roundRect, desPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The first restore merges the content through SRC_IN, keeping it only where the shape is
        // opaque; the second then puts the result on the real canvas.
        canvas.restore();
        canvas.restore();
    }
}
