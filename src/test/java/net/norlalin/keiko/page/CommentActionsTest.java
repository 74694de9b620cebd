/*
 * Exercises the actions on a book's comment list. open() launches the app and waits for the home
 * feed's ten sections. It then taps book 101 in section 1 and waits for a view on the detail page
 * to become visible. Next it taps the view that opens CommentFragment and waits until comment row
 * 3 exists. menu() long-presses a row and clicks an item in the dialog that userSession holds.
 * Each test picks its user with signIn before open(), and the tests that change a comment reload
 * from the server afterwards, so a change that was only drawn locally does not pass.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** Book comments: the long-press menu (top, delete), replies and the review-only filter. */
public class CommentActionsTest extends AppTest {

    CommentFragment open() {
        launch();
        HomePageView home = app.mainPage.homePageView;
        // Reuses the feed helpers of HomeFeedTest; ten children means the whole feed has been
        // built.
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10, 10000));
        HomeFeedTest.sections(home).getChildAt(1).findViewById(101).performClick();
        BookDetailPage bookPage = (BookDetailPage) app.currentPage;
        assertTrue(idleFor(() -> bookPage.root.findViewById(2131034168).getVisibility() == View.VISIBLE, 10000));
        bookPage.root.findViewById(2131034211).performClick();
        CommentFragment page = (CommentFragment) app.currentPage;
        // Comment rows use the comment id as their view id, so row 3 appearing shows the list has
        // loaded.
        assertTrue(idleFor(() -> BookCommentsTest.list(page).findViewById(3) != null, 10000));
        return page;
    }

    /** Long-presses a comment row and picks an item of the menu it opens. */
    void menu(CommentFragment page, int comment, int item) {
        BookCommentsTest.list(page).findViewById(comment).performLongClick();
        // The assert on shown comes before the item lookup, so a row that opens no menu fails here
        // and not with a null view.
        assertTrue(app.userSession.shown);
        app.userSession.dialog.findViewById(item).performClick();
    }

    @Test
    public void authorTopsAComment() throws Exception {
        signIn(2);
        CommentFragment page = open();
        // Item 4 is the action that tops a comment. The topView marker added to row 3 is checked
        // first; the order after the reload is checked next.
        menu(page, 3, 4);
        assertTrue(idleFor(() -> BookCommentsTest.list(page).findViewById(3).findViewById(R.id.topView) != null, 10000));
        page.reload();
        // Reloaded from the server, the topped comment comes first.
        assertTrue(idleFor(() -> BookCommentsTest.list(page).getChildCount() > 0 && BookCommentsTest.list(page).getChildAt(0).getId() == 3, 10000));
    }

    @Test
    public void ownerDeletesOwnComment() throws Exception {
        signIn(1);
        CommentFragment page = open();
        menu(page, 1, 2);
        // The deletion waits for the confirm view. The row is first only hidden (GONE), and the
        // reload then shows it is gone for good.
        app.pageManager.confirmView.performClick();
        assertTrue(idleFor(() -> BookCommentsTest.list(page).findViewById(1).getVisibility() == View.GONE, 10000));
        page.reload();
        assertTrue(idleFor(() -> BookCommentsTest.list(page).findViewById(1) == null, 10000));
    }

    @Test
    public void reviewOnlyFilter() throws Exception {
        CommentFragment page = open();
        page.root.findViewById(R.id.topButton).performClick();
        // topButton opens the filter dialog held by stateHelper; item 1 of that dialog is the
        // review-only choice.
        app.stateHelper.dialog.findViewById(1).performClick();
        // Only comment 3 is a review.
        assertTrue(idleFor(() -> BookCommentsTest.list(page).findViewById(1) == null && BookCommentsTest.list(page).findViewById(3) != null, 10000));
    }

    @Test
    public void replyShowsUnderTheComment() throws Exception {
        signIn(4);
        CommentFragment page = open();
        ViewGroup row = (ViewGroup) BookCommentsTest.list(page).findViewById(3);
        // The reply count under the row (its second child) is taken before sending, so the check
        // below is relative and does not depend on existing replies.
        int before = ((ViewGroup) row.getChildAt(1)).getChildCount();
        // A plain tap on the row opens the reply dialog held by historyStore.
        row.performClick();
        ((TextView) app.historyStore.dialog.findViewById(R.id.comment_input)).setText("Agreed.");
        app.historyStore.dialog.findViewById(R.id.send_comment_bar).performClick();
        assertTrue(idleFor(() -> ((ViewGroup) row.getChildAt(1)).getChildCount() > before, 10000));
    }

    @Test
    public void longPressByTouchOpensOnlyTheMenu() throws Exception {
        signIn(4);
        CommentFragment page = open();
        View row = BookCommentsTest.list(page).findViewById(3);
        long t = android.os.SystemClock.uptimeMillis();
        // Real touch events are used because performLongClick would skip the tap handling. The
        // main looper is advanced one second between down and up, so the long-press fires first.
        // The asserts then require that the up did not also count as a tap.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
        assertTrue(app.userSession.dialog.isShowing());
        // historyStore.dialog can still be null if no reply dialog was ever built, which also
        // counts as not showing.
        assertTrue(app.historyStore.dialog == null || !app.historyStore.dialog.isShowing());
    }
}
