/*
 * Clears gifView's bitmap and drawable, hides it, then removes it from rootView. rootView must be
 * a FrameLayout, or the cast throws.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.FrameLayout;

class RemoveImageTask implements Runnable {
    final ProfilePage owner;

    RemoveImageTask(ProfilePage page) {
        owner = page;
    }

    @Override
    public void run() {
        owner.gifView.setImageBitmap(null);
        owner.gifView.setImageDrawable(null);
        owner.gifView.setVisibility(View.GONE);
        ((FrameLayout) owner.rootView).removeView(owner.gifView);
    }
}
