/*
 * On notched screens, once the watched view is attached, this makes the status bar translucent,
 * lets the window draw into the display cutout and grows the splash screen's statusBarView to
 * cover the status bar. Detaching does nothing.
 */
package net.norlalin.keiko;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.norlalin.keiko.lib.AppUtils;

class SplashAttachListener implements View.OnAttachStateChangeListener {
    final SplashScreen screen;

    SplashAttachListener(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (AppUtils.hasNotch(this.screen.activity)) {
            // Translucent status bar; the header is grown by the status bar height
            this.screen.activity.getWindow().addFlags(67108864);
            WindowManager.LayoutParams lp = this.screen.activity.getWindow().getAttributes();
            // Mode 1 is the short-edges cutout mode, which lets the window extend into the cutout
            // area.
            lp.layoutInDisplayCutoutMode = 1;
            this.screen.activity.getWindow().setAttributes(lp);
            int statusBarHeight = 0;
            // The height comes from the platform's status_bar_height dimen. If it is not found,
            // the height stays 0 and the view keeps its layout.
            int resourceId = this.screen.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = this.screen.getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > 0) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.screen.statusBarView.getLayoutParams();
                // Status bar height plus 5 dp, for example 72 px at density 3.0 gives 72 + 15 = 87
                // px.
                p.height = statusBarHeight + ((int) (5.0f * this.screen.getResources().getDisplayMetrics().density));
                this.screen.statusBarView.setLayoutParams(p);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
