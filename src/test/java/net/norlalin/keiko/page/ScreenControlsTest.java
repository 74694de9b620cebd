/*
 * Drives the app under Robolectric through a signed-in start-up, its dialogs and several pages,
 * and checks that the listed controls are really laid out inside their windows. assertShown is the
 * shared check. Dialogs are found in two ways: through ShadowDialog's list of shown dialogs, or
 * through the app's helper objects that hold a dialog field. window() idles before it reads a
 * decor view, so layout has run first. Both tests depend on order: sign in, then launch, then wait
 * with idleFor before each assertion that needs asynchronous work to finish.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What a user sees: the controls of screens and dialogs have a size and lie inside their window. */
public class ScreenControlsTest extends AppTest {

    /** Each view is shown with some of it on screen, not 0 px and not pushed out of its window. */
    static void assertShown(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            Rect r = new Rect();
            // The failure message is the id's resource entry name, so a failed check names the
            // control. A null view fails the && chain before getGlobalVisibleRect runs, and an
            // empty rectangle fails on its width or height.
            assertTrue(root.getResources().getResourceEntryName(id),
                    v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0);
        }
    }

    /** A dialog's views, as its own window lays them out. */
    static View window(Dialog dialog) {
        // Waits 300 ms so a newly shown dialog has been measured and laid out before its
        // rectangles are read.
        idle(300);
        return dialog.getWindow().getDecorView();
    }

    static Dialog shown(int id) {
        // Returns the first showing dialog that contains the id, or null, which idleFor treats as
        // not ready yet.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    @Test
    public void dialogsShowTitleTextAndButtons() {
        // Start-up runs signed in as user 1. The first dialog is recognised by its accept button,
        // not by its class.
        signIn(1);
        launch();
        assertTrue(idleFor(() -> shown(R.id.accept) != null, 10000));
        Dialog agreement = shown(R.id.accept);
        assertShown(window(agreement), R.id.msg_title, R.id.about, R.id.accept, R.id.dialog_close);
        // The update dialog is checked only after the agreement has been closed, and the test
        // waits for it rather than assuming it is there.
        agreement.findViewById(R.id.dialog_close).performClick();
        assertTrue(idleFor(() -> app.updateDialog.dialog != null && app.updateDialog.dialog.isShowing(), 10000));
        assertShown(window(app.updateDialog.dialog), R.id.msg_title, R.id.msg_text, R.id.dialog_close, R.id.txt_submit, R.id.dialog_submit);
        app.updateDialog.dismissDialog();
        // The cover and search dialogs are opened directly. Each earlier one is dismissed first,
        // so shown dialogs do not pile up.
        app.coverLoader.showView(app.container);
        assertShown(window(app.coverLoader.dialog), R.id.signDayTodayLabel, R.id.signReward1, R.id.signDayThreeLabel,
                R.id.signReward4, R.id.signPointsDayButton, R.id.ticketBoxButton);
        app.coverLoader.dismissDialog();
        app.searchHelper.show(app.container, 10, 300, new DefaultHandler());
        View reward = window(app.searchHelper.dialog);
        assertShown(reward, R.id.ci_mode_bot, R.id.jade_mode_bot, R.id.modeSliderImage, R.id.ci_amount_1, R.id.ci_amount_6, R.id.dialog_submit);
        // Switching to ink slides the pointer under the second mode.
        reward.findViewById(R.id.jade_mode_bot).performClick();
        // Gives the slider 800 ms to finish moving before its margin is read.
        idle(800);
        // The expected margin is 145 dp in pixels, truncated by the int cast. For example, at
        // density 1.5 it is 145 × 1.5 = 217.5, which becomes 217.
        assertEquals((int) (145 * app.displayMetrics.density),
                ((RelativeLayout.LayoutParams) reward.findViewById(R.id.modeSliderImage).getLayoutParams()).leftMargin);
    }

    @Test
    public void pagesShowTheirControls() {
        signIn(1);
        launch();
        // Views are read through the activity's decor view, so their visible rectangles are
        // measured against the real window.
        View main = this.main.get().getWindow().getDecorView();
        assertShown(main, R.id.keiko__main_bookshelf_tab_img, R.id.keiko__main_mainstage_tab_img, R.id.keiko__main_search_tab_img, R.id.keiko__main_my_tab);
        // Index 3 holds the name and avatar views. Passing false jumps there without a smooth
        // scroll.
        app.mainPage.viewPager.setCurrentItem(3, false);
        // The name text arrives asynchronously, so the test waits for it before checking layout.
        assertTrue(idleFor(() -> "Alice".equals(((android.widget.TextView) main.findViewById(R.id.name)).getText().toString()), 5000));
        assertShown(main, R.id.avatarIcon, R.id.name, R.id.flwNum, R.id.payView);
        assertTrue(app.navigateTo(LoginPage.class));
        ((LoginPage) app.currentPage).showPasswordMode(false);
        // Measuring waits for app.suspended to clear after navigation.
        assertTrue(idleFor(() -> !app.suspended, 3000));
        assertShown(((LoginPage) app.currentPage).root, R.id.username, R.id.password, R.id.go_to_login, R.id.forgot_password, R.id.change_login);
        app.goBack();
        // After goBack, the test waits for a two-page stack before the next navigateTo.
        assertTrue(idleFor(() -> app.isTwoPageStack(), 3000));
        assertTrue(app.navigateTo(BookDetailPage.class));
        BookDetailPage detail = (BookDetailPage) app.currentPage;
        // Setting the id starts loading, and volumeViews fills in later.
        detail.setBookId(101);
        assertTrue(idleFor(() -> detail.volumeViews != null && detail.volumeViews.length > 0, 10000));
        detail.volumeViews[0].performClick();
        ArticlePage reader = (ArticlePage) app.getTopPage();
        assertTrue(idleFor(() -> reader.pageCount > 0, 10000));
        // A click on the touch areas, then a synthetic tap at the centre of the page view, come
        // before the toolbar controls are measured.
        reader.root.findViewById(R.id.reader_touchAreas).performClick();
        View pages = reader.root.findViewById(R.id.reader_einkdummy);
        long t = SystemClock.uptimeMillis();
        float x = pages.getWidth() / 2f, y = pages.getHeight() / 2f;
        // DOWN and UP share the down time t and are 50 ms apart, which makes a short tap at the
        // view's centre.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
        assertShown(reader.root, R.id.reader_back_button, R.id.addtobookshelf_button, R.id.relativelayout17, R.id.relativelayout222,
                R.id.rid_01af, R.id.reader_settings_button, R.id.reader_volume_button, R.id.reader_shop_button, R.id.reader_vote_button,
                R.id.reader_theme_label);
        // Built as a separate activity with setup(), so it has its own window to measure against.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertShown(pay.getWindow().getDecorView(), R.id.back, R.id.filed_pic);
    }
}
