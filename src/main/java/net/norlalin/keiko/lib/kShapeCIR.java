/*
 * View that paints light grey over everything except a circle centred in it, acting as a round
 * mask over whatever lies beneath.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import net.norlalin.keiko.R;

public class kShapeCIR extends View {

    private Path path = new Path();
    private Paint paint;
    private float radius;

    public kShapeCIR(Context context) {
        super(context);
        initPaint();
    }

    public kShapeCIR(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public kShapeCIR(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_lightgrey));
        paint.setStrokeWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Integer division means a height of 101 gives radius 50, so the circle's diameter matches
        // the view height.
        radius = canvas.getHeight()/2;
        path.addCircle(canvas.getWidth()/2, canvas.getHeight()/2, radius, Path.Direction.CW);
        // Inverse even-odd fill paints the area outside the circle, so the disc itself stays
        // transparent.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawPath(path, paint);
    }
}
