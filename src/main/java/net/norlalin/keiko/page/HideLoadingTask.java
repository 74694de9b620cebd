package net.norlalin.keiko.page;

import android.view.View;
import android.widget.FrameLayout;

class HideLoadingTask implements Runnable {

    private final ThirdPartyLoginPage page;

    HideLoadingTask(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Clears the image so the loading drawable is released, then removes the overlay from root
        // so showLoading() can add it again.
        page.loadingView.setImageBitmap(null);
        page.loadingView.setImageDrawable(null);
        page.loadingView.setVisibility(View.GONE);
        ((FrameLayout)page.root).removeView(page.loadingView);
    }
}
