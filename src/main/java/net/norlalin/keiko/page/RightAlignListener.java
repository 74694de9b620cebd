/*
 * After layout, sets the view's right margin from the parent's width, the share view width, the
 * padding and the screen density, then removes itself so this runs once.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.lib.MaxLinesLayoutListener;

class RightAlignListener extends MaxLinesLayoutListener {

    final BookDetailPage page;

    RightAlignListener(BookDetailPage page, View view) {
        super(view);
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        // Example: parent 400, shareViewWidth 100, smallPadding 20, view width 60, density 2 give
        // 300, then 320, then 160, so the margin is 160 - 30 + 2 = 132.
        float leftSpacing = ((RelativeLayout) view.getParent()).getWidth() - page.shareViewWidth;
        float rightSpacing = leftSpacing + page.smallPadding;
        float spacing = rightSpacing / 2f;
        float marginRight = spacing - view.getWidth() / 2f + page.app.displayMetrics.density;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A negative result is clamped to 0 before it is cast to int.
        layoutParams.setMargins(0, 0, (int) Math.max(marginRight, 0), 0);
        view.setLayoutParams(layoutParams);
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
