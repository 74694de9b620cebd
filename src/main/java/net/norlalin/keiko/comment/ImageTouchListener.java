/*
 * Handles gestures on the full-size image by editing a Matrix that is written back to the
 * ImageView after each handled event. One finger drags, clamped so the image stays in view. Two
 * fingers more than 10 px apart pinch-zoom around their midpoint, and a third finger adds
 * rotation. A second touch-down within 200 ms flips between fitted and actual size. A lone tap is
 * left to DelayedTapRunnable, which reads touchMode and tapHandled from here.
 */
package net.norlalin.keiko.comment;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchListener implements View.OnTouchListener
{
    /**
     * Matrix being built and applied. It is seeded from the view's own image matrix on first
     * touch, so switching to MATRIX scaling does not make the image jump.
     */
    private Matrix baseMatrix;
    static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * MODE_NONE, MODE_DRAG or MODE_ZOOM. DelayedTapRunnable also reads it to avoid toggling the
     * controls while a finger is down.
     */
    int touchMode;
    /**
     * Snapshot taken when a gesture starts; every move rebuilds from it, so offsets and scales do
     * not pile up across events.
     */
    private Matrix savedMatrix;
    private PointF startPoint;
    private PointF midPoint;
    private float startSpacing;
    /**
     * Angle in degrees between the first two pointers when the second went down; rotation is
     * measured as the change from this.
     */
    private float startAngle;
    private float currentAngle;
    /**
     * Holds the two pointers' coordinates after a second-finger press and is cleared on lift. Only
     * its being non-null is checked, as the condition for rotating.
     */
    private float[] pointerValues;
    /**
     * Translation and scaled size read from the snapshot during a drag, used by the clamping
     * rules.
     */
    float transX;
    float transY;
    float imageWidth;
    float imageHeight;
    /**
     * Finger offset from the touch-down point, cut back by the clamping rules before it is
     * applied.
     */
    float dragX;
    float dragY;
    private boolean matrixInitialized;
    /**
     * Time of the last plain touch-down, or 0 once the finger moves or a second pointer lands, so
     * only quick, still taps form a double tap.
     */
    private long lastTapTime;
    /**
     * Set when the touch became a double tap, so the pending DelayedTapRunnable leaves the
     * controls alone.
     */
    boolean tapHandled;
    final PhotoGalleryDialog gallery;
    
    ImageTouchListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
        this.baseMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.touchMode = MODE_NONE;
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.startSpacing = 1;
        this.startAngle = 0;
        this.currentAngle = 0;
        this.pointerValues = null;
        this.transX = 0;
        this.transY = 0;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.matrixInitialized = false;
        this.lastTapTime = 0;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Switches to MATRIX scaling lazily, and again after a double tap cleared the flag, so the
        // base matrix is reread from whatever scale type is now set.
        if (!this.matrixInitialized)
        {
            this.gallery.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            this.baseMatrix.set(this.gallery.imageView.getImageMatrix());
            this.matrixInitialized = true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // a second tap within 200 ms switches between actual size and fit
                if (System.currentTimeMillis() - this.lastTapTime < 200)
                {
                    // Fitted mode goes to CENTER (actual size) and back to CENTER_INSIDE.
                    // Returning early skips setImageMatrix, so the new scale type takes effect
                    // instead of the old matrix.
                    if (this.gallery.fitToScreen)
                    {
                        this.gallery.imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    else
                    {
                        this.gallery.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    this.gallery.fitToScreen = !this.gallery.fitToScreen;
                    this.matrixInitialized = false;
                    // Clearing the time stops a quick third tap from counting as another double
                    // tap.
                    this.lastTapTime = 0;
                    this.tapHandled = true;
                    return false;
                }
                else
                {
                    this.tapHandled = false;
                    // Posted 10 ms past the double-tap window, so a second tap has time to set
                    // tapHandled before the runnable checks it.
                    this.gallery.controlBar.postDelayed(new DelayedTapRunnable(this), 210);
                    this.lastTapTime = System.currentTimeMillis();
                    // Records the starting matrix and point; every later move is measured from
                    // these.
                    this.savedMatrix.set(this.baseMatrix);
                    this.startPoint.set(event.getX(), event.getY());
                    this.touchMode = MODE_DRAG;
                    this.pointerValues = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement cancels double-tap detection for this touch.
                this.lastTapTime = 0;
                if (this.touchMode == MODE_DRAG)
                {
                    // Values come from the snapshot rather than the current matrix, because dragX
                    // is the total offset since touch-down.
                    this.baseMatrix.set(this.savedMatrix);
                    this.baseMatrix.getValues(this.gallery.imageMatrixValues);
                    this.transX = this.gallery.imageMatrixValues[Matrix.MTRANS_X];
                    this.transY = this.gallery.imageMatrixValues[Matrix.MTRANS_Y];
                    this.imageWidth = this.gallery.imageMatrixValues[Matrix.MSCALE_X] * (this.gallery.imageView.getDrawable().getIntrinsicWidth());
                    this.imageHeight = this.gallery.imageMatrixValues[Matrix.MSCALE_Y] * (this.gallery.imageView.getDrawable().getIntrinsicHeight());
                    this.dragX = event.getX() - startPoint.x;
                    this.dragY = event.getY() - startPoint.y;
                    // An image narrower than the view is kept fully inside it. For example, width
                    // 300, transX 100 and dragX -150 would give -50, so dragX becomes -100 and the
                    // left edge stops at 0.
                    if (this.imageWidth < this.gallery.viewWidth)
                    {
                        if (this.transX + this.dragX < 0)
                        {
                            this.dragX = -this.transX;
                        }
                        if (this.transX + this.dragX + this.imageWidth > this.gallery.imageView
                                .getWidth())
                        {
                            this.dragX = this.gallery.imageView.getWidth() - this.transX
                                    - this.imageWidth;
                        }
                    }
                    else
                    {
                        // An image wider than the view is kept covering it. With width 2000, view
                        // 1080, transX -500 and dragX -600, the sum -1100 is below -920, so dragX
                        // becomes -420 and the right edge stays flush.
                        if (this.transX + this.dragX > 0)
                        {
                            this.dragX = -this.transX;
                        }
                        if (this.transX + this.dragX < this.gallery.viewWidth - this.imageWidth)
                        {
                            this.dragX = -(this.transX + this.imageWidth - this.gallery.viewWidth);
                        }
                    }
                    // The vertical axis follows the same two rules, using the view heights.
                    if (this.imageHeight < this.gallery.viewHeight)
                    {
                        if (this.transY + this.dragY < 0)
                        {
                            this.dragY = -this.transY;
                        }
                        if (this.transY + this.dragY + this.imageHeight > 
                                this.gallery.imageView
                                .getHeight())
                        {
                            this.dragY = this.gallery.imageView.getHeight() - this.transY
                                    - this.imageHeight;
                        }
                    }
                    else
                    {
                        if (this.transY + this.dragY > 0)
                        {
                            this.dragY = -this.transY;
                        }
                        if (this.transY + this.dragY < this.gallery.viewHeight - this.imageHeight)
                        {
                            this.dragY = -(this.transY + this.imageHeight
                                    - this.gallery.viewHeight);
                        }
                    }
                    this.baseMatrix.postTranslate(this.dragX, this.dragY);
                }
                else if (this.touchMode == MODE_ZOOM)
                {
                    float newSpacing = spacing(event);
                    // Scale is applied only while the fingers are more than 10 px apart, always
                    // from the snapshot. For example, spacing 300 against a start of 150 scales by
                    // 2 about the midpoint.
                    if (newSpacing > 10f)
                    {
                        this.baseMatrix.set(this.savedMatrix);
                        float scale = (newSpacing / this.startSpacing);
                        this.baseMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                    // With exactly three pointers, the image rotates by the change in angle
                    // between the first two, pivoting at its translation plus half the view size
                    // times the current X scale.
                    if (this.pointerValues != null && event.getPointerCount() == 3)
                    {
                        this.currentAngle = rotation(event);
                        float rotateAngle = this.currentAngle - this.startAngle;
                        float[] matrixValues = new float[9];
                        this.baseMatrix.getValues(matrixValues);
                        float currentX = matrixValues[Matrix.MTRANS_X];
                        float currentY = matrixValues[Matrix.MTRANS_Y];
                        float currentScale = matrixValues[Matrix.MSCALE_X];
                        float offsetX = this.gallery.imageView.getWidth() / 2 * currentScale;
                        float offsetY = this.gallery.imageView.getHeight() / 2 * currentScale;
                        this.baseMatrix.postRotate(rotateAngle, currentX + offsetX, currentY
                                + offsetY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; after a pinch, the remaining finger does not
            // drag until a new touch-down.
            case MotionEvent.ACTION_POINTER_UP:
                this.touchMode = MODE_NONE;
                this.pointerValues = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a double tap.
                this.lastTapTime = 0;
                this.startSpacing = spacing(event);
                // Zoom mode starts only if the fingers begin more than 10 px apart, which keeps
                // the scale ratio's divisor away from zero.
                if (this.startSpacing > 10f)
                {
                    this.savedMatrix.set(this.baseMatrix);
                    midPointOf(this.midPoint, event);
                    this.touchMode = MODE_ZOOM;
                }
                // Pointer positions and the start angle are recorded even when zoom mode was not
                // entered.
                this.pointerValues = new float[4];
                this.pointerValues[0] = event.getX(0);
                this.pointerValues[1] = event.getX(1);
                this.pointerValues[2] = event.getY(0);
                this.pointerValues[3] = event.getY(1);
                this.startAngle = rotation(event);
                break;
        }
        // Every handled event reapplies the matrix; returning true keeps the rest of the gesture
        // coming to this listener.
        this.gallery.imageView.setImageMatrix(this.baseMatrix);
        return true;
    }
    
    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event)
    {
        float xDiff = event.getX(0) - event.getX(1);
        float yDiff = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
    
    /**
     * Writes the halfway point between pointers 0 and 1 into the given PointF instead of
     * allocating a new one.
     */
    private void midPointOf(PointF point, MotionEvent event)
    {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
    
    /**
     * Angle in degrees, via atan2, of the line between pointers 1 and 0; a difference of (100,100)
     * gives 45.
     */
    private float rotation(MotionEvent event)
    {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }
}
