/*
 * Clickable text span whose text and background colours switch between a normal and a selected
 * scheme, with no underline.
 */
package net.norlalin.keiko.lib;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class SelectableSpan extends ClickableSpan {
    private int normalColor, selectedColor, selectedBgColor;
    private boolean selected;

    public SelectableSpan(int normalColor, int selectedColor, int selectedBgColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.selectedBgColor = selectedBgColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // The superclass call runs first, so these values replace its link colour and underline.
        // When not selected, the background is 0, which is fully transparent.
        super.updateDrawState(tp);
        tp.setColor(selected ? selectedColor : normalColor);
        tp.bgColor = selected ? selectedBgColor : 0;
        tp.setUnderlineText(false);
    }
}
