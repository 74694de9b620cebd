/*
 * Custom text view that turns its content into single-character and emoji-image tokens, then
 * wraps, draws and measures them itself. setContent must run before the first draw, since it
 * builds the tokens, paints and line list. Each onDraw rewraps the tokens for the current width.
 * It draws runs of characters, bitmaps and optional coloured highlight ranges, then stores the
 * resulting height. Because height is only known after drawing, onDraw requests a new layout when
 * it changes, and onMeasure reports that stored height. maxLines, highlights and click-to-expand
 * are set separately.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.EmojiMaps;
import net.norlalin.keiko.data.Highlight;
import net.norlalin.keiko.data.ListBundle;

public class kRichText extends View {

    /**
     * 0 means no line limit.
     */
    private int maxLines = 0;
    private boolean truncated = false;

    private int imageSpacing;
    private float density;

    /**
     * Both heights start at 1, so the first draw that finds any other height triggers a layout
     * pass.
     */
    private int imageWidth, imageHeight, measuredHeight = 1, lastHeight = 1;
    private String text;
    private Paint textPaint, highlightPaint;

    private float textSize;

    /**
     * Count of text characters drawn so far in this draw, matched against highlight start/end.
     * Image tokens and line breaks don't advance it.
     */
    private int highlightOffset = 0;
    private int charOffset = 0;
    private List<Highlight> highlights = null;

    private ArrayList<String> tokens;
    private Rect textBounds;
    /**
     * Each ListBundle is one wrapped line: ids holds each token's x position, names its index in
     * tokens, and totalHeight the line's bottom y.
     */
    private ArrayList<ListBundle> lines;
    private float lineHeight, baselineOffset, availableWidth;

    public kRichText(Context context) {
        super(context);
    }

    public kRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public kRichText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's measure spec, and height from the value the last onDraw
        // computed.
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    /**
     * 设置内容
     *
     * @param content 期望的内容
     * @param color   字体颜色
     * @param size    字体大小
     * @param density 屏幕dpi
     */
    public void setContent(String content, int color, float size, float density) {
        this.density = density;
        // Sizes are given in dp and scaled by density. At density 2 images are 112 x 100 px with 6
        // px spacing.
        imageWidth = (int) (56 * this.density);
        imageSpacing = (int) (3 * this.density);
        imageHeight = (int) (50 * this.density);

        this.text = content;
        highlightOffset = 0;
        truncated = false;

        // textpaint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(size);

        highlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(size);

        textSize = size;

        textBounds = new Rect();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height is the font's full top-to-bottom span plus 20%.
        lineHeight = fm.bottom - fm.top;
        lineHeight *= 1.2;
        tokens = new ArrayList<>();
        lines = new ArrayList<>();

        String patt = "\\[";
        // check for "[]" & split the string

        String[] splitted = text.split(patt);
        splitChars(splitted[0]);
        // split the first part
        int length = splitted.length;
        for (int i = 1; i < length; i++) {
            String part = splitted[i];
            String[] thirdSplit = part.split("\\]");

            // third split
            if (EmojiMaps.nameToId.get(thirdSplit[0]) != null) {
                tokens.add("IMG:" + thirdSplit[0]);
            } else {
                String str = "[" + thirdSplit[0] + "]";
                splitChars(str);
            }

            if (thirdSplit.length > 1) {
                splitChars(thirdSplit[1]);
                // split the (last) third part
            }
        }
    }

    /**
     * 设置行数
     *
     * @param line 行数 0表示无限
     */
    public void setMaxLines(int line) {
        // Only a limit of 0 clears the truncated flag here; otherwise it keeps its value until the
        // next draw recomputes it.
        if (line == 0) {
            truncated = false;
        }
        maxLines = line;
    }

    private boolean clickable = false;

    public void enableClickToExpand() {
        clickable = true;
    }

    /**
     * 设置高亮
     *
     * @param highlights 高亮
     */
    public void setHighlights(List<Highlight> highlights) {
        this.highlights = highlights;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // add for padding, available width should minus left and right padding
        super.onDraw(canvas);
        // Wrapping pass: lines are rebuilt from scratch each draw so a width change reflows the
        // text.
        availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        lines.clear();
        // remove cached lines for each draw
        int length = tokens.size();
        int currentWidth = 0;
        float currentHeight = lineHeight;
        ListBundle b = new ListBundle();
        float totalHeight = 0;
        float[] widths = new float[1];
        for (int i = 0; i < length; i++) {
            int itemWidth;
            if (tokens.get(i).startsWith("IMG:")) {
                itemWidth = imageWidth;
                // An image raises the line to imageHeight only when it fits. If it doesn't, the
                // overflow branch below retries it on a new line, where it sets the height then.
                if (itemWidth + currentWidth <= availableWidth) {
                    currentHeight = imageHeight;
                }
            } else if (tokens.get(i).equals("\n")) {
                // A newline token closes the current line at its height and is never drawn or
                // given a width.
                totalHeight += currentHeight;
                b.totalHeight = totalHeight;
                lines.add(b);
                currentHeight = lineHeight;
                b = new ListBundle();
                currentWidth = 0;  // after \n , currentWidth is 0
                continue;
            } else {
                // Text tokens are one char, so only the first width is read, truncated to int.
                textPaint.getTextWidths(tokens.get(i), widths);
                itemWidth = (int) widths[0];
            }
            int newWidth = itemWidth + currentWidth;

            if (newWidth <= availableWidth) {
                b.ids.add(currentWidth);
                b.names.add(i);
            } else {
                totalHeight += currentHeight;
                b.totalHeight = totalHeight;
                lines.add(b);
                currentHeight = lineHeight;
                b = new ListBundle();
                newWidth = 0;
                i--;
            }

            // Once maxLines full lines exist the pass stops and marks truncation. The partly
            // filled line in b is then not added.
            if (maxLines != 0 && lines.size() >= maxLines) {
                truncated = true;
                break;
            }
            currentWidth = newWidth;
        }
        // The last line's height is counted even when truncated, which reserves a slot for the
        // expand hint drawn below.
        totalHeight += currentHeight;
        b.totalHeight = totalHeight;
        if (!truncated)
            lines.add(b);

        measuredHeight = (int) totalHeight + getPaddingTop() + getPaddingBottom();
        length = lines.size();
        highlightOffset = 0;

        for (int i = 0; i < length; i++) {
            b = lines.get(i);
            int size = b.names.size();

            String cache = "";
            // x == -1 means no text run is open. Consecutive one-char tokens are merged in cache
            // and drawn as one string at the first token's x. Tokens a, b, c give cache "ab", then
            // "abc", drawn once at a's x. An image token is longer than one char, so it ends the
            // run.
            int x = -1;

            for (int j = 0; j < size; j++) {
                String cur = tokens.get(b.names.get(j));
                if (cur.startsWith("IMG:")) {
                    // The bitmap is decoded on every draw and bottom-aligned with the line,
                    // shifted right by imageSpacing.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(),
                            EmojiMaps.nameToId.get(cur.substring(4)));
                    canvas.drawBitmap(bm, b.ids.get(j) + getPaddingLeft() + imageSpacing,
                            (int) (b.totalHeight - imageHeight + getPaddingTop()), null);
                } else {
                    // Later characters of a run replace cur with cache, which already holds them
                    // all.
                    if (x == -1) x = b.ids.get(j);
                    else cur = cache;
                    int k = j + 1;
                    /**
                     * Single characters that follow are collected into the cache and drawn together
                     */
                    if (k < size) {
                        String next = tokens.get(b.names.get(k));
                        if (next.length() == 1) {
                            cache = cur + tokens.get(b.names.get(k));
                            continue;
                        }
                    }
                    textPaint.getTextBounds(cur, 0, cur.length(), textBounds);
                    // Distance from the line's bottom to the baseline that centres the measured
                    // glyph bounds vertically within lineHeight.
                    baselineOffset = (lineHeight - textBounds.height()) / 2 + textBounds.bottom;
                    if (highlights == null)
                        canvas.drawText(cur, x + getPaddingLeft(),
                                b.totalHeight - baselineOffset + getPaddingTop(), textPaint);
                    else {
                        // The run covers text positions highlightOffset to charOffset. If no
                        // highlight is found it is drawn plain. If the found highlight reaches the
                        // run's end, the whole run takes its colour. Otherwise the run is coloured
                        // character by character.
                        charOffset = highlightOffset + cur.length();
                        Highlight h = findHighlight(highlightOffset, charOffset);
                        if (h == null) {
                            canvas.drawText(cur, x + getPaddingLeft(),
                                    b.totalHeight - baselineOffset + getPaddingTop(), textPaint);
                            highlightOffset += cur.length();
                        } else if (h.end >= charOffset) {
                            highlightPaint.setColor(h.color);
                            canvas.drawText(cur, x + getPaddingLeft(),
                                    b.totalHeight - baselineOffset + getPaddingTop(), highlightPaint);
                            highlightOffset += cur.length();
                        } else {
                            drawHighlighted(canvas, cur, h.end - h.start, h.color,
                                    x + getPaddingLeft(),
                                    b.totalHeight - baselineOffset + getPaddingTop());
                        }
                    }
                    cache = "";
                    x = -1;
                }
            }
        }
        // Draws the expand hint in gray below the last kept line and adds 0.3 of a line plus 1 px
        // to the height for it.
        if (truncated) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.normal_text_gray));
            paint.setTextSize(this.textSize);

            String expandText = "> " + getContext().getString(R.string.tipExpandText);
            // b is the last line left by the drawing loop, so the hint sits 1.3 lines below that
            // line's bottom.
            float l = b != null ? b.totalHeight : 0;
            // Bounds come from textPaint, which has the same text size as the hint paint.
            textPaint.getTextBounds(expandText, 0, expandText.length(), textBounds);
            baselineOffset = (lineHeight - textBounds.height()) / 2 + textBounds.bottom;
            canvas.drawText(expandText, 0,
                    l - baselineOffset + getPaddingTop() + lineHeight * 1.3f,
                    paint);
            measuredHeight += (int) (lineHeight * 0.3f) + 1;
            // The click listener is attached during drawing, and only when content was cut and
            // enableClickToExpand was called.
            if (clickable) {
                setClickable(true);
                setOnClickListener(clickListener);
            }
        }
        // Layout is requested only on a change. This stops draw and layout from triggering each
        // other endlessly.
        if (measuredHeight != lastHeight) {
            lastHeight = measuredHeight;
            requestLayout();
        }
    }

    /**
     * Walks highlights in list order, so results depend on them being sorted by start. Highlights
     * ending before s are skipped, and the search gives up on the first one starting after e. Only
     * a highlight whose start..end includes s is returned: for s=3, e=7, a highlight [2,5]
     * matches, while [4,6] does not.
     */
    private Highlight findHighlight(int s, int e) {
        if (highlights == null || highlights.size() == 0) return null;
        int length = highlights.size();
        Highlight h;
        for (int i = 0; i < length; i++) {
            h = highlights.get(i);
            if (s > h.end) continue;
            if (e < h.start) {
                return null;
            } else if (s >= h.start && s <= h.end) {
                return h;
            }
        }
        return null;
    }

    /**
     * One token per Java char, so a surrogate pair becomes two tokens.
     */
    private void splitChars(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            tokens.add(s.substring(i, i + 1));
        }
    }

    /**
     * Draws a run one character at a time, advancing highlightOffset per character. Indexes up to
     * realLength keep the highlight colour, and later ones look up a highlight again. For a run at
     * offset 3 with highlight [3,5], realLength is 2, so indexes 0 to 2 (offsets 3 to 5) are
     * coloured and index 3 is tested anew.
     */
    private void drawHighlighted(Canvas c, String cur, int realLength, int color, float sx, float sy) {
        highlightPaint.setColor(color);
        int size = cur.length();
        float[] widths = new float[size];
        textPaint.getTextWidths(cur, widths);
        float x = sx;
        c.drawText(cur.substring(0, 1), sx, sy, highlightPaint);
        x += widths[0];
        highlightOffset++;
        for (int i = 1; i < size; i++) {
            if (i > realLength) {
                Highlight h = findHighlight(highlightOffset, highlightOffset + cur.length());
                if (h == null) {
                    c.drawText(cur.substring(i, i + 1), x, sy, textPaint);
                } else {
                    // A later highlight found mid-run takes over the colour and resets realLength
                    // from its own range.
                    realLength = h.end - h.start + highlightOffset;
                    highlightPaint.setColor(h.color);
                    c.drawText(cur.substring(i, i + 1), x, sy, highlightPaint);
                }
            } else {
                c.drawText(cur.substring(i, i + 1), x, sy, highlightPaint);
            }
            x += widths[i];
            highlightOffset++;
        }
    }

    /**
     * Attached in onDraw only when the text was truncated and click-to-expand is enabled.
     */
    private OnClickListener clickListener = new RichTextClickListener(this);

    /**
     * 获取内容（原始）
     *
     * @return 原始内容
     */
    public String getText() {
        // Returns the raw content as given, with emoji names still in brackets.
        return text;
    }

    /**
     * 内容是否被裁剪
     *
     * @return 是否被裁剪
     */
    public boolean isTruncated() {
        return truncated;
    }
}
