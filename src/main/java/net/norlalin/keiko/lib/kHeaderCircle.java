/*
 * Fills the view with one colour, drawn as a path of rectangles plus a downward quadratic curve
 * across the width. The colour comes from the android:background attribute or setColor, and the
 * view's real background is cleared. onSizeChanged rebuilds the path's base rectangle and the
 * curve's three points from the new size. onDraw then appends the curve and a full-size rectangle
 * to the same path and fills it.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class kHeaderCircle extends View {

    private int color = 0xFFFFFFFF;
    private Path p = new Path();
    private Paint bg;
    private PointF startPoint, endPoint, controlPoint;
    private int bottomInset = 100;
    private int screenWidth, screenHeight;

    public kHeaderCircle(Context ctx) {
        super(ctx);
        init();
    }

    public kHeaderCircle(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        readAttributes(attrs);
    }

    public kHeaderCircle(Context ctx, AttributeSet attrs, int y) {
        super(ctx, attrs, y);
        readAttributes(attrs);
    }

    private void init() {
        readAttributes(null);
    }

    /**
     * Index 1 of the requested attribute array is android:background, so that colour becomes the
     * fill, with white kept when it is absent. The background is then set to 0 so only the painted
     * path shows. The paint and points below are created whether or not attrs is given.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            try {
                TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{
                        android.R.attr.id,
                        android.R.attr.background,
                        android.R.attr.layout_width,
                        android.R.attr.layout_height
                });
                color = a.getColor(1, color);
                setBackgroundColor(0);
                a.recycle();
            } catch (Exception e) {
            }
        }

        bg = new Paint();
        bg.setAntiAlias(true);
        bg.setColor(color);
        bg.setStyle(Paint.Style.FILL);

        startPoint = new PointF(0, 0);
        endPoint = new PointF(0, 0);
        controlPoint = new PointF(0, 0);
    }

    public void setColor(int color) {
        this.color = color;
        bg.setColor(this.color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        screenWidth = w;
        screenHeight = h;
        p.reset();
        p.moveTo(0f, 0f);
        // The base rectangle stops bottomInset (100 px) short of the bottom edge, leaving room for
        // the curve below it.
        p.addRect(0, 0, screenWidth, screenHeight - bottomInset, Path.Direction.CCW);

        startPoint.x = 0;
        startPoint.y = 0;
        endPoint.x = screenWidth;
        endPoint.y = 0;
        // The curve runs from the top-left to the top-right corner. A quadratic curve reaches half
        // its control point's depth at the middle, so a control y of 2h-1 puts the lowest point
        // near the bottom. For h = 300 the control is 599 and the midpoint depth is 299.5.
        controlPoint.x = screenWidth / 2;
         // shift down

        controlPoint.y = screenHeight * 2 - 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // These segments are added to the path on every draw, on top of what onSizeChanged built.
        p.moveTo(startPoint.x, startPoint.y);
        p.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        p.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        c.drawPath(p, bg);
    }
}
