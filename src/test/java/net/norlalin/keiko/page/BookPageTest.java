/*
 * Tests BookDetailPage opened from a home card. openFromHome launches only if the test has not
 * done so already, waits for all ten home sections, taps the card with the book's view id in
 * section 1, and returns once the page's view with a raw id is visible. Many views are found by
 * raw numeric ids and used as they stand. Users come from signIn: 1 Alice with 2 tickets and 300
 * coins, 2 Bob the author, 3 Carol with no coins, and 4. Dialogs are held on app fields: tagStore
 * for tickets, searchHelper for rewards, historyStore for comment input, readingStats for sharing,
 * stateHelper for the more menu, and downloadManager for the report input. The tests press each
 * dialog's confirmView or a child view.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;

import org.junit.Test;

/** The book page, opened from a home book card. */
public class BookPageTest extends AppTest {

    /** Launches, waits for the home feed and taps the card of book id in the "books" section. */
    BookDetailPage openFromHome(int id) {
        // A test that must load the me tab first launches on its own; launching a second time here
        // would replace that activity.
        if (main == null) launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10, 10000));
        HomeFeedTest.sections(home).getChildAt(1).findViewById(id).performClick();
        BookDetailPage page = (BookDetailPage) app.currentPage;
        assertTrue(idleFor(() -> page.root.findViewById(2131034168).getVisibility() == View.VISIBLE, 10000));
        return page;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void bookPageShowsInfoVolumesAndLists() throws Exception {
        BookDetailPage page = openFromHome(101);
        assertEquals("The Quiet Harbor", text(page.titleText));
        assertEquals("Bob", text(page.nickText));
        // Book 101 has two volumes, so the volume ViewPager's adapter counts 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) page.root.findViewById(2131034717)).getAdapter().getCount());
        ViewGroup comments = (ViewGroup) page.root.findViewById(2131034215);
        ViewGroup readers = (ViewGroup) page.root.findViewById(2131034173);
        ViewGroup recommend = (ViewGroup) page.root.findViewById(2131034652);
        // The comments, readers and recommendations load separately, so the test waits for all
        // three: the preview has rows, the second reader slot is hidden, and the first
        // recommendation has a title.
        assertTrue(idleFor(() -> comments.getChildCount() > 0 && readers.getChildAt(1).getVisibility() == View.GONE
                && text(((ViewGroup) recommend.getChildAt(0)).getChildAt(1)).length() > 0, 10000));
        // Book 101 has two top-level comments and one reader, Alice.
        assertEquals(2, comments.getChildCount());
        assertEquals("Alice", text(((ViewGroup) readers.getChildAt(0)).getChildAt(1)));
        // A category chip opens that category's book list.
        page.root.findViewById(2131034184).findViewById(3).performClick();
        BookSearchPage list = (BookSearchPage) app.currentPage;
        assertTrue(idleFor(() -> list.root.findViewById(net.norlalin.keiko.R.id.booksTable).findViewWithTag(103) != null, 10000));
    }

    @Test
    public void favouriteAndCancel() throws Exception {
        signIn(4);
        BookDetailPage page = openFromHome(101);
        // The tag holds the state: "1" is not on the shelf and "0" is on the shelf, as the
        // isActive checks below show.
        assertEquals("1", page.favButton.getTag());
        page.favButton.performClick();
        // Signed in, the tag changes only after the server replies, so the test waits for it.
        assertTrue(idleFor(() -> "0".equals(page.favButton.getTag()), 10000));
        assertTrue(app.settings.favorites.isActive(101));
        page.favButton.performClick();
        assertTrue(idleFor(() -> "1".equals(page.favButton.getTag()), 10000));
        assertTrue(!app.settings.favorites.isActive(101));
    }

    @Test
    public void signedOutFavouriteStaysLocal() throws Exception {
        BookDetailPage page = openFromHome(102);
        page.favButton.performClick();
        // No request: the shelf and the button change at once.
        assertEquals("0", page.favButton.getTag());
        assertTrue(app.settings.favorites.isActive(102));
    }

    @Test
    public void ticketAndRewardRowsOpenTheirDialogs() throws Exception {
        signIn(1);
        launch();
        // The me tab loads Alice's account: 2 tickets, 300 coins.
        app.mainPage.viewPager.setCurrentItem(3);
        // The ticket dialog reads the account loaded by the me tab, so the test waits until the
        // coins show 300.
        assertTrue(idleFor(() -> app.settings.user.coinCount == 300, 5000));
        BookDetailPage page = openFromHome(101);
        TextView tickets = (TextView) page.root.findViewById(2131034680);
        assertTrue(idleFor(() -> tickets.getText().length() > 0, 10000));
        int before = Integer.parseInt(tickets.getText().toString());
        // This raw-id row opens the ticket dialog that tagStore holds; shown is set at once.
        page.root.findViewById(2131034676).performClick();
        assertTrue(app.tagStore.shown);
        // Confirming votes one monthly ticket, which the count shows at once.
        app.tagStore.confirmView.performClick();
        assertTrue(idleFor(() -> tickets.getText().toString().equals("" + (before + 1)), 10000));
        // The vote spent a ticket and no coin; the claim adds this month's 3.
        page.root.findViewById(2131034676).performClick();
        TextView count = (TextView) app.tagStore.dialog.findViewById(net.norlalin.keiko.R.id.ticketCountText);
        // Alice had 2 tickets, and the vote leaves 2 - 1 = 1; the count text starts with that
        // number and a space.
        assertTrue(text(count).startsWith("1 "));
        app.tagStore.dialog.findViewById(net.norlalin.keiko.R.id.ticketActionButton).performClick();
        // The claim adds 3 to the 1 left, giving 4, while the coins stay at 300.
        assertTrue(idleFor(() -> text(count).startsWith("4 "), 10000));
        assertEquals(300, app.settings.user.coinCount);
        // The ticket dialog is dismissed first so the reward row can open its own dialog.
        app.tagStore.dismissDialog();
        page.root.findViewById(2131034170).performClick();
        assertTrue(app.searchHelper.shown);
        // The default reward is 90 coins, which adds 900 support.
        TextView support = (TextView) page.root.findViewById(2131034172);
        String supportBefore = support.getText().toString();
        app.searchHelper.confirmView.performClick();
        // Only a change is checked, because the support text may be formatted.
        assertTrue(idleFor(() -> !support.getText().toString().equals(supportBefore), 10000));
    }

    @Test
    public void rewardWithoutBalanceIsRefused() throws Exception {
        signIn(3);
        BookDetailPage page = openFromHome(101);
        TextView support = (TextView) page.root.findViewById(2131034172);
        String supportBefore = support.getText().toString();
        page.root.findViewById(2131034170).performClick();
        // The default reward needs coins that Carol lacks.
        app.searchHelper.confirmView.performClick();
        // Carol has no coins: the server answers 3002 and its message is shown.
        assertTrue(idleFor(() -> "余额不足".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // A refused reward leaves the support figure as it was.
        assertEquals(supportBefore, support.getText().toString());
    }

    @Test
    public void writeCommentShareAndRead() throws Exception {
        signIn(3);
        BookDetailPage page = openFromHome(101);
        ViewGroup comments = (ViewGroup) page.root.findViewById(2131034215);
        // Waiting for exactly 2 comments first makes the later count of 3 prove that one comment
        // was added.
        assertTrue(idleFor(() -> comments.getChildCount() == 2, 10000));
        // This raw-id view opens the comment input dialog that historyStore holds.
        page.root.findViewById(2131034217).performClick();
        ((TextView) app.historyStore.dialog.findViewById(net.norlalin.keiko.R.id.comment_input)).setText("Lovely harbour.");
        app.historyStore.dialog.findViewById(net.norlalin.keiko.R.id.send_comment_bar).performClick();
        // The book reloads and the new comment heads the preview.
        assertTrue(idleFor(() -> comments.getChildCount() == 3, 10000));

        // Sharing copies the book's link.
        page.root.findViewById(2131034218).performClick();
        // The share dialog is held by readingStats; its copy item puts the book URL, built from
        // the server URL, on the clipboard.
        assertTrue(app.readingStats.shown);
        app.readingStats.dialog.findViewById(net.norlalin.keiko.R.id.serviceCopy).performClick();
        assertEquals(server.apiUrl() + "book/101.html", app.clipboardManager.getText().toString());

        page.root.findViewById(2131034243).performClick();
        assertTrue(app.currentPage instanceof FileActionHandler);
        // idle(600) lets the FileActionHandler transition settle before the next raw-id tap, which
        // opens ArticlePage.
        idle(600);
        page.root.findViewById(2131034648).performClick();
        assertTrue(app.currentPage instanceof ArticlePage);
    }

    @Test
    public void reportFromTheMoreMenu() throws Exception {
        signIn(3);
        BookDetailPage page = openFromHome(101);
        page.root.findViewById(2131034654).performClick();
        // Item 1 of the more menu opens the report input dialog that downloadManager holds.
        app.stateHelper.dialog.findViewById(1).performClick();
        // An empty report is refused; a written one is sent.
        app.downloadManager.confirmView.performClick();
        assertEquals(app.activity.getString(net.norlalin.keiko.R.string.empty_input), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) app.downloadManager.dialog.findViewById(net.norlalin.keiko.R.id.inputField)).setText("Spoilers in the blurb.");
        app.downloadManager.confirmView.performClick();
        assertEquals(app.activity.getString(net.norlalin.keiko.R.string.report_submitted), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The report reaches the server after the toast, so the test waits for it; the server
        // records Carol's uid 3, book 101 and the text.
        assertTrue(idleFor(() -> server.reports().size() == 1, 10000));
        org.json.JSONObject report = server.reports().get(0);
        assertEquals("3 101 Spoilers in the blurb.", report.optInt("uid") + " " + report.optInt("bid") + " " + report.optString("message"));
    }

    @Test
    public void authorAndCommentAvatarsOpenProfiles() throws Exception {
        BookDetailPage page = openFromHome(101);
        ViewGroup comments = (ViewGroup) page.root.findViewById(2131034215);
        assertTrue(idleFor(() -> comments.getChildCount() == 2, 10000));
        // The author avatar opens Bob's profile, user 2; idle(600) lets the page settle before the
        // next tap.
        page.root.findViewById(2131034130).performClick();
        assertEquals(2, ((UserProfilePage) app.currentPage).userId);
        idle(600);
        ViewGroup first = (ViewGroup) comments.getChildAt(0);
        // The last child of a comment row is its avatar.
        first.getChildAt(first.getChildCount() - 1).performClick();
        // The preview starts with Alice's comment.
        assertEquals(1, ((UserProfilePage) app.currentPage).userId);
    }

    @Test
    public void illustrationsAfterTheSpoilerWarning() throws Exception {
        BookDetailPage page = openFromHome(101);
        View play = page.root.findViewById(2131034141);
        // This view is tapped only once it is visible; the test waits for that.
        assertTrue(idleFor(() -> play.getVisibility() == View.VISIBLE, 10000));
        play.performClick();
        // The tap puts a SpoilerDialog in activeOverlay; confirming it opens the gallery dialog
        // that bookmarkStore holds.
        net.norlalin.keiko.lib.BaseDialog spoiler = (net.norlalin.keiko.lib.BaseDialog) app.activeOverlay;
        assertTrue(spoiler instanceof net.norlalin.keiko.comment.SpoilerDialog);
        spoiler.confirmView.performClick();
        // The gallery opens only once the illustrations of 101 were filled in.
        assertTrue(app.bookmarkStore.shown);
    }
}
