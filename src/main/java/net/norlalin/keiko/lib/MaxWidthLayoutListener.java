/*
 * Caps a text view's width on the first global layout. It subtracts the anchor's width and a
 * reserved amount from the given maximum, applies the result with the given height, and then
 * unregisters itself.
 */
package net.norlalin.keiko.lib;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View anchorView;
    private View siblingView;
    private TextView textView;

    private int reservedWidth = 0;
    private int maxWidth = 0;
    private int height = 0;


    public MaxWidthLayoutListener(View anchor, View sibling, TextView text, int max, int reserved, int height) {
        anchorView = anchor;
        siblingView = sibling;
        reservedWidth = reserved;
        maxWidth = max;
        this.height = height;
        textView = text;
    }


    @Override
    public void onGlobalLayout() {
        // Example: max 600, anchor width 200 and reserved 50 give a max width of 350. The
        // subtraction changes the field, so removing the listener keeps it from shrinking again.
        maxWidth -= anchorView.getWidth();
        maxWidth -= reservedWidth;

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        textView.setMaxWidth(maxWidth);
        textView.setLayoutParams(textLayoutParams);

        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
