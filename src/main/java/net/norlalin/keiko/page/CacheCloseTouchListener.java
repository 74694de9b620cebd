/*
 * Touch handler for an image control in the reader. Every event sets the page's touchMoved flag
 * and is consumed. On release, the image URL tag of the control's parent is rewritten and passed
 * to the page.
 */
package net.norlalin.keiko.page;

import android.view.MotionEvent;
import android.view.View;

import net.norlalin.keiko.R;

/**
 * The "view large" button on an image: opens the image viewer at that image.
 */
class CacheCloseTouchListener implements View.OnTouchListener {
    final ArticlePage page;

    CacheCloseTouchListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        page.touchMoved = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Object url = ((View) v.getParent()).getTag(R.id.id_image_url);
            if (url != null) {
                // The viewer lists the large variants, so the page's url is matched by its size.
                ArticlePage.access$9300(page, url.toString().replace("size=min700", "size=min1200good"));
            }
        }
        // Returning true consumes the whole gesture, so the view's own touch handling, including
        // clicks, never runs.
        return true;
    }
}
