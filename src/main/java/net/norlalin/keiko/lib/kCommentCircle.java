/*
 * Draws a filled pie wedge that starts at the top of the view and sweeps clockwise by a caller-set
 * angle. Every constructor runs init to build the paint and rect. setColorAndSweep changes colour
 * and angle and schedules a redraw, and onDraw stretches the rect to the canvas each time.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class kCommentCircle extends View {

    private Paint p;
    private RectF r;
    private float sweep = 0;

    public kCommentCircle(Context c) {
        super(c);
        init();
    }

    public kCommentCircle(Context c, AttributeSet a) {
        super(c, a);
        init();
    }

    public kCommentCircle(Context c, AttributeSet a, int y) {
        super(c, a, y);
        init();
    }

    private void init() {
        p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xFFA4C739);
        p.setStyle(Paint.Style.FILL);

        r = new RectF();
        r.top = 0;
        r.left = 0;
    }

    public void setColorAndSweep(int color, float sweep) {
        p.setColor(color);
        this.sweep = sweep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        r.right = c.getWidth();
        r.bottom = c.getHeight();
        // Start angle -90 is 12 o'clock, and useCenter true closes the arc through the centre. A
        // sweep of 90 gives a quarter wedge ending at 3 o'clock, and 360 fills the whole oval.
        c.drawArc(r, -90, sweep, true, p);
    }
}
