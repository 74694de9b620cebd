/*
 * View that paints light grey everywhere except a circle touching its left edge, cutting a round
 * left end out of a grey strip.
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

public class kShapeCIS extends View {

    private Path path = new Path();
    private Paint paint;
    private float radius;

    public kShapeCIS(Context context) {
        super(context);
        initPaint();
    }

    public kShapeCIS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public kShapeCIS(Context context, AttributeSet attrs, int defStyleAttr) {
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
        radius = canvas.getHeight()/2;
        // The centre sits one radius from the left, so a 300x100 view gets a clear disc spanning x
        // 0 to 100 and grey on the rest.
        path.addCircle(radius, canvas.getHeight()/2, radius, Path.Direction.CW);
        // Inverse fill paints only the area outside the circle.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawPath(path, paint);
    }
}
