/*
 * Base screen in a page stack held in a single container. A subclass inflates its layout with
 * initPage; pushPage then attaches it on top and slides it in while the page beneath moves aside
 * and an overlay dims. popPage slides it out and detaches it. Both transitions set app.suspended
 * to block overlapping transitions, and hand completion to PushEndListener or PopEndListener,
 * which read the behind and behindMost views recorded here and clear the flag. Pages recover each
 * other through an ItemHolder tagged on each root view.
 */
package net.norlalin.keiko.lib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.ItemHolder;

public class Page {
    /**
     * Set to the layout id by initPage, and matched by onPageResult.
     */
    public int pageId;
    public String pageName = "";
    /**
     * Keeps pushPage from adding the root to the container twice; detach clears it.
     */
    private boolean attached = false;

    public AppController app = null;
    /**
     * After a styled initPage this is the wrapper, not the inflated layout.
     */
    public View root = null;

    /**
     * Views of the page directly beneath and the one below that, found during push or pop and
     * cleared by the end listeners.
     */
    View behind = null, behindMost = null;

    private View backButton = null;

    /**
     * Set to 1 by PushEndListener when a push finishes.
     */
    public int visibleState = 0;
    /**
     * fireCallback calls this once and then clears it; PopEndListener triggers that on the page a
     * pop reveals.
     */
    public Placeholder callback = null;
    public int mode = 0;    //0: horizontal slide, otherwise vertical slide
    /**
     * Colour of the status-bar strip; 0 means use the app accent colour, and it takes effect only
     * if set before initPage.
     */
    public int bgColor = 0;

    private ItemHolder holder;

    private LinearLayout wrapper;
    private View divider;
    private LinearLayout.LayoutParams wrapperParams;

    private boolean instant;

    protected Page() {
        app = AppController.getInstance();
    }

    /**
     * A click calls goBack on the app.
     */
    protected View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * Wires the view with id kpage_back_btn, if the layout has one, to go back; does nothing while
     * root is null.
     */
    protected void initBackButton() {
        if (root == null)
            return;

        try {
            backButton = root.findViewById(R.id.kpage_back_btn);
            if (backButton != null)
                backButton.setOnClickListener(backClickListener);
        }
        catch (Exception ignore) {

        }
    }

    /**
     * Inflates the layout without a parent. When styling is requested and the status bar overlaps
     * the content, it wraps the layout in a vertical LinearLayout under a coloured strip.
     */
    protected void initPage(int layoutId, String name, boolean styleEnabled) {
        pageId = layoutId;
        pageName = name;

        root = app.layoutInflater.inflate(layoutId, null);

        if (styleEnabled && app.statusBarOverlap)
        {
            wrapper = new LinearLayout(app.activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            divider = new View(app.activity);
            // The strip is as tall as resolveStatusBarHeight(true); root then gets MATCH_PARENT so
            // it fills the rest.
            wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, app.resolveStatusBarHeight(true));
            divider.setLayoutParams(wrapperParams);

            if (bgColor == 0)
                bgColor = ContextCompat.getColor(app.activity, R.color.app_accent_color);

            divider.setBackgroundColor(bgColor);
            wrapper.addView(divider);

            wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(wrapperParams);

            wrapper.addView(root);
            // From here on root is the wrapper, so getContentGroup is the way back to the inflated
            // layout.
            root = wrapper;
        }

        // The tag lets the listeners recover this Page from its root view when it sits behind
        // another page.
        holder = new ItemHolder();
        holder.item = this;
        root.setTag(R.id.pageholder, holder);
    }

    protected void initPage(int layoutId, String name) {
        initPage(layoutId, name, true);
    }

    protected void attach() {
        attached = true;
        // Appends to the end of app.container, which the index arithmetic in pushPage and popPage
        // treats as the top.
        app.container.addView(root);
    }

    void detach() {
        attached = false;
        app.container.removeView(root);
    }

    /**
     * Child 0 of the wrapper is the strip and child 1 is the inflated layout.
     */
    public ViewGroup getContentGroup() {
        return (wrapper != null && root == wrapper) ? (ViewGroup)wrapper.getChildAt(1) : (ViewGroup)root;
    }

    public void popPage(boolean noAnim) {
        if (app.suspended)
            return;

        // Only PopEndListener.onAnimationEnd clears this; until it runs, every push and pop is
        // ignored.
        app.suspended = true;

        behind = behindMost = null;
        instant = noAnim;

        try {
            // count-3 skips the last two children, taken to be the overlay and this page: with
            // five children, behind is index 2 and behindMost is index 1.
            int behindIndex = app.container.getChildCount() - 3;
            if (behindIndex > -1)
                behind = app.container.getChildAt(behindIndex);
            behindIndex -= 1;
            if (behindIndex > -1)
                behindMost = app.container.getChildAt(behindIndex);
        }
        catch (Exception ignore) {

        }

        // Without animation, the page beneath snaps back to x 0 and the pop listener runs
        // synchronously.
        if (app.settings.prefs.disableAnimation) {
            onPopping();
            if (behind != null)
                behind.setX(0);
            popEndListener.onAnimationStart(null);
            popEndListener.onAnimationEnd(null);
            return;
        }

        int duration = app.animDuration;

        if (root.getX() != 0) {
            // A page already dragged right animates for less time: with animDuration 300 and x at
            // half the screen width, 300 + 80 - 150 gives 230 ms, capped at 300.
            duration = Math.min(app.animDuration, duration + 80 - (int)((float)duration * (root.getX() / app.displayMetrics.widthPixels)));
        }

        try {
            // Removing the old set's listeners stops a set that is still running from firing its
            // end callback.
            app.slideAnimatorSet.removeAllListeners();
        }
        catch (Exception ignore) {

        }

        app.slideAnimatorSet = new AnimatorSet();
        app.slideAnimatorSet.addListener(popEndListener);
        app.slideAnimatorSet.setDuration(duration);

        // A shortened pop starts the dim-out from the overlay's current colour, which must then be
        // a ColorDrawable; a full pop first resets the overlay to the fixed start colour.
        if(duration != app.animDuration)
            app.dimOutAnimator.setIntValues(((ColorDrawable)app.overlayView.getBackground()).getColor(), 0);
        else {
            app.dimOutAnimator.setIntValues(0x99000000, 0);
            app.overlayView.setBackgroundColor(0x99000000);
        }

        app.overlayView.setVisibility(View.VISIBLE);
        app.dimOutAnimator.setTarget(app.overlayView);
        app.dimOutAnimator.setDuration(duration);

        // noAnim still animates: it forces the horizontal branch and, there, leaves behind at its
        // current x instead of jumping it to maxSlideX.
        if (mode != 0 && !noAnim) {
            if (behind != null)
                behind.setX(0);

            app.verticalAnimator.setTarget(root);
            app.verticalAnimator.setFloatValues(root.getY(), app.displayMetrics.heightPixels);
            app.verticalAnimator.setDuration(duration);

            app.slideAnimatorSet.playTogether(app.verticalAnimator, app.dimOutAnimator);
        }
        else {
            app.frontSlideAnimator.setTarget(root);
            app.frontSlideAnimator.setFloatValues(root.getX(), app.displayMetrics.widthPixels);
            app.frontSlideAnimator.setDuration(duration);

            if (behind != null) {
                if (!noAnim)
                    behind.setX(app.maxSlideX);

                app.backSlideAnimator.setTarget(behind);
                app.backSlideAnimator.setFloatValues(behind.getX(), 0);
                app.backSlideAnimator.setDuration(duration);

                app.slideAnimatorSet.playTogether(app.backSlideAnimator, app.frontSlideAnimator, app.dimOutAnimator);
            } else
                app.slideAnimatorSet.playTogether(app.frontSlideAnimator, app.dimOutAnimator);
        }

        // onPopping runs before start, so a subclass acts before the first frame.
        onPopping();
        app.slideAnimatorSet.start();
    }

    /**
     * Removes the page at once, with no animation and without touching suspended, then calls
     * onCovered on the previous page.
     */
    public void closePage() {
        trackPageEnd();
        detach();
        app.getPreviousPage().onCovered();
    }

    private Animator.AnimatorListener pushEndListener = new PushEndListener(this);

    private Animator.AnimatorListener popEndListener = new PopEndListener(this);

    /**
     * Attaches the page if needed, then brings the overlay and then this page to the front, so
     * they become the last two children.
     */
    public void pushPage() {
        if (app.suspended)
            return;

        app.suspended = true;

        if (root == null)
            initBackButton();
        if(!attached)
            attach();

        app.overlayView.bringToFront();
        root.bringToFront();

        behind = behindMost = null;

        try {
            int behindIndex = app.container.getChildCount() - 3;
            if (behindIndex > -1)
                behind = app.container.getChildAt(behindIndex);
            behindIndex -= 1;
            if (behindIndex > -1)
                behindMost = app.container.getChildAt(behindIndex);
        }
        catch (Exception ignore) {

        }

        // Without animation the callbacks fire synchronously, and behind keeps its x until the end
        // listener moves it off-screen.
        if (app.settings.prefs.disableAnimation) {
            onPushing();
            pushEndListener.onAnimationStart(null);
            pushEndListener.onAnimationEnd(null);
            return;
        }

        try {
            app.slideAnimatorSet.removeAllListeners();
        } catch (Exception ignore) {

        }

        app.slideAnimatorSet = new AnimatorSet();
        app.slideAnimatorSet.addListener(pushEndListener);
        app.slideAnimatorSet.setDuration(app.animDuration);

        // The overlay starts transparent and dimInAnimator fades it in over the push.
        app.overlayView.setBackgroundColor(0);
        app.overlayView.setVisibility(View.VISIBLE);

        app.dimInAnimator.setTarget(app.overlayView);
        app.dimInAnimator.setDuration(app.animDuration);

        // Horizontal mode: the page enters from the right edge while behind slides from 0 to
        // maxSlideX.
        if (mode == 0) {
            app.frontSlideAnimator.setTarget(root);
            app.frontSlideAnimator.setFloatValues(app.displayMetrics.widthPixels, 0);
            app.frontSlideAnimator.setDuration(app.animDuration);

            if (behind != null) {
                app.backSlideAnimator.setTarget(behind);
                app.backSlideAnimator.setFloatValues(0, app.maxSlideX);
                app.backSlideAnimator.setDuration(app.animDuration);
                app.slideAnimatorSet.playTogether(app.backSlideAnimator, app.frontSlideAnimator, app.dimInAnimator);
            } else
                app.slideAnimatorSet.playTogether(app.frontSlideAnimator, app.dimInAnimator);

        } else {
            // Vertical mode: the page rises from the bottom edge, and behind is not moved.
            app.verticalAnimator.setTarget(root);
            app.verticalAnimator.setFloatValues(app.displayMetrics.heightPixels, 0);
            app.verticalAnimator.setDuration(app.animDuration);

            app.slideAnimatorSet.playTogether(app.verticalAnimator, app.dimInAnimator);
        }

        onPushing();
        app.slideAnimatorSet.start();
    }

    /**
     * Forwards a result to onResult only when the id matches this page's layout id.
     */
    public void onPageResult(int pageId, int result) {
        if(pageId == this.pageId)
            onResult(result);
    }

    public void onResult(int result) {

    }

    public void setCallback(Placeholder target) {
        callback = target;
    }

    public void clearCallback() {
        callback = null;
    }

    public void trackPageStart() {
        JAnalyticsInterface.onPageStart(app.activity, pageName);
    }

    /**
     * Clearing after the call means the callback fires at most once per setCallback.
     */
    public void fireCallback() {
        if(callback != null) {
            callback.doNothing();
            clearCallback();
        }
    }

    /**
     * Pairs with trackPageStart, which PushEndListener calls when a push finishes; pops and
     * closePage call this.
     */
    public void trackPageEnd() {
        JAnalyticsInterface.onPageEnd(app.activity, pageName);
    }

    /**
     * Called just before the push animation starts, or before the direct callbacks when animation
     * is off.
     */
    public void onPushing() {

    }

    /**
     * Called on this page before its pop, and by PushEndListener on the page a push is covering.
     */
    public void onPopping() {

    }

    /**
     * Called by PopEndListener on behindMost during a pop, and by closePage on the previous page.
     */
    public void onCovered() {

    }

    /**
     * Called by PopEndListener on the page a pop reveals.
     */
    public void onUncovered() {

    }

    /**
     * Called by PushEndListener on the page two levels down once a push ends.
     */
    public void onHidden() {

    }

    /**
     * Called by PushEndListener on the page directly beneath once a push ends.
     */
    public void onShown() {

    }
}
