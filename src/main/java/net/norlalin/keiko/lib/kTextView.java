/*
 * View that draws a prepared list of lines at a fixed line height. It can stretch nearly full
 * lines to the right edge by spacing their characters out. setContent must run before the first
 * draw, since onDraw uses the paint and line list it creates.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class kTextView extends View {
    private ArrayList<String> lines;
    private float lineHeight = 0;
    private Paint paint;
    private Rect textBounds;
    private float baseline;
    private float indent;
    private float availableWidth;
    private float textRight;

    public kTextView(Context context) {
        super(context);
    }

    public kTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public kTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width and height specs are passed swapped and the results swapped back, so the final
        // width comes from widthMeasureSpec and the final height from heightMeasureSpec.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public void setContent(ArrayList<String> lineContents, float lineHeight, int textColour, float textSize, boolean hasIntent) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColour);
        paint.setTextSize(textSize);
        textBounds = new Rect();

        // The indent is the measured width of a two-character sample, and onDraw uses it only as a
        // threshold.
        if (hasIntent) {
            // get indent
            paint.getTextBounds("轻.", 0, 2, textBounds);
            indent = textBounds.width();
        } else {
            indent = 0;
        }

        lines = lineContents;
        this.lineHeight = lineHeight;
    }

    public void setTextColor(int textColour) {
        paint.setColor(textColour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        for (int i=0, size=lines.size(); i<size; i++) {
            paint.getTextBounds(lines.get(i),0,lines.get(i).length(),textBounds);
            baseline = (lineHeight - textBounds.height())/2 + textBounds.bottom;
            if (indent == 0) {
                canvas.drawText(lines.get(i), getPaddingLeft(), lineHeight*i+lineHeight-baseline + getPaddingTop(), paint);
            } else {
                textRight = textBounds.right;
                // A line is justified only when the space left after its text is narrower than the
                // indent, so short lines stay left-aligned.
                if (availableWidth - textRight < indent) {
                    drawJustified(canvas, lines.get(i), textRight, lineHeight*i+lineHeight-baseline + getPaddingTop());
                } else {
                    canvas.drawText(lines.get(i), getPaddingLeft(), lineHeight*i+lineHeight-baseline + getPaddingTop(), paint);
                }
            }
        }
    }

    private void drawJustified(Canvas canvas, String str, float right, float y) {
        int charNum = str.length();
        float widths[] = new float[charNum];
        float digitWidth = 0;
        // Leftover width is split among the gaps between characters, e.g. 10 px spare across 6
        // characters gives 2 px per gap. A one-character line never uses the value, because the
        // loop below does not run.
        float spacing = (availableWidth - right) / (charNum - 1);

        paint.getTextWidths(str, widths);
        // draw first character
        canvas.drawText(str.substring(0,1), getPaddingLeft(), y, paint);
        digitWidth = widths[0];

        for (int i=1;i<charNum;i++) {
            canvas.drawText(str.substring(i, i+1), getPaddingLeft() + digitWidth + spacing, y, paint);
            digitWidth += widths[i] + spacing;
        }
    }


}
