/*
 * One-shot global-layout listener: after the view is laid out, it caps a TextView's max lines to
 * what fits in its height, then unregisters itself.
 */
package net.norlalin.keiko.lib;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class MaxLinesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public View view;

    public MaxLinesLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The view must be a TextView, or this cast throws.
        TextView textView = (TextView) view;

        //limit the lines to as many as fit into the laid-out height
        int linesCount = (int) ((float) (textView.getHeight()) / textView.getLineHeight());
        // The division truncates: height 100 with line height 30 gives 3 lines, and a height below
        // one line gives 0.
        textView.setMaxLines(linesCount);
        // Once removed, later layouts keep the first cap.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
