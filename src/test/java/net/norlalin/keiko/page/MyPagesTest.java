/*
 * Signs in as a fixture user, moves the pager to the profile tab (item 3), taps one of its rows
 * and checks the page that opens. The pages covered are notices, the user's comments with
 * deletion, medals, credit records, and user pages with their follow lists and follow toggle.
 * openFromProfile does the shared part and returns only once the target page is current and
 * app.suspended is false, so callers act on a page whose transition has ended. Every expected
 * value, such as book 103, two medals or three credit records, is what the test server answers for
 * the signed-in user.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Page;

import org.junit.Test;

/** The pages the profile tab's rows open for a signed-in user. */
public class MyPagesTest extends AppTest {

    @SuppressWarnings("unchecked")
    private <T extends Page> T openFromProfile(int row, Class<T> page) {
        signIn(1);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        // Waiting for user 1's nickname shows the profile data has loaded before the row is
        // tapped.
        assertTrue(idleFor(() -> "Alice".equals(app.settings.user.nickname), 5000));
        app.mainPage.myPage.rootView.findViewById(row).performClick();
        assertTrue(idleFor(() -> page.isInstance(app.currentPage) && !app.suspended, 3000));
        // The unchecked cast holds because the wait above only passes when
        // page.isInstance(app.currentPage) is true.
        return (T) app.currentPage;
    }

    /** The first view under root (depth first) whose tag under key (0: the plain tag) equals value. */
    static View tagged(View root, int key, Object value) {
        // The comparison calls value.equals, so value must not be null. A boxed int such as 1 only
        // matches a tag that is an Integer equal to 1. The search is pre-order, parent before
        // children, and returns null when no view in the tree matches.
        if (value.equals(key == 0 ? root.getTag() : root.getTag(key))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), key, value);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void noticeRowOpensItsBook() {
        NoticePage notices = openFromProfile(R.id.settingsView, NoticePage.class);
        assertTrue(idleFor(() -> notices.firstListContainer.getChildCount() > 0, 5000));
        // This picks the notice row whose source type tag is 1. That row's source id tag must be
        // book 103, and clicking it has to open that book's detail page.
        View book = tagged(notices.firstListContainer, R.id.core_note_item_source_type, 1);
        assertEquals(103, book.getTag(R.id.core_note_item_source_id));
        book.performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BookDetailPage && !app.suspended, 3000));
    }

    @Test
    public void myCommentRowOpensBookAndLongPressDeletesIt() {
        CommentNoticePage comments = openFromProfile(R.id.rankView, CommentNoticePage.class);
        // More than one row is awaited because the first row is deleted later. The reopened list
        // must still have rows (the wait before the final assertion) so that the check shows the
        // deleted comment is gone rather than the list being empty.
        assertTrue(idleFor(() -> comments.commentList.getChildCount() > 1, 5000));
        View row = comments.commentList.getChildAt(0);
        // The row's view id is the comment's id, and the final findViewById uses it to show the
        // comment is no longer listed.
        int id = row.getId();
        row.findViewById(R.id.item_name).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BookDetailPage && !app.suspended, 3000));
        app.goBack();
        // Back is finished once the comment page's root is again the last child of the page
        // container.
        assertTrue(idleFor(() -> app.container.getChildAt(app.container.getChildCount() - 1) == comments.root && !app.suspended, 3000));
        // The long press opens a menu in userSession.menuContainer. The item with view id 1 is
        // then clicked and the page manager's confirm view accepts it. Each idle(300) lets the
        // menu or the dialog appear first.
        row.performLongClick();
        idle(300);
        app.userSession.menuContainer.findViewById(1).performClick();
        idle(300);
        app.pageManager.confirmView.performClick();
        // The row is hidden as soon as confirm is clicked, before any server reply.
        assertEquals(View.GONE, row.getVisibility());
        idle(500);
        app.goBack();
        // Leaving the comment page returns to the two-page stack, so the profile row can open a
        // fresh CommentNoticePage whose list comes from the server again.
        assertTrue(idleFor(() -> app.isTwoPageStack(), 3000));
        app.mainPage.myPage.rootView.findViewById(R.id.rankView).performClick();
        assertTrue(idleFor(() -> app.currentPage != comments && !app.suspended, 3000));
        CommentNoticePage again = (CommentNoticePage) app.currentPage;
        assertTrue(idleFor(() -> again.commentList.getChildCount() > 0, 5000));
        assertEquals(null, again.commentList.findViewById(id));
    }

    @Test
    public void medalWornAndRemoved() {
        MyMedalPage medals = openFromProfile(R.id.medalView, MyMedalPage.class);
        // The current medal name is set as soon as the page opens. The list of medal views fills
        // in later.
        assertEquals("Early Reader", medals.currentMedalName);
        assertTrue(idleFor(() -> medals.medals.size() == 2, 5000));
        // Clicking the "on"-tagged view of the first medal wears it, so the current name changes
        // to the other fixture medal. After the list reloads, the first medal carries an "off"
        // tag.
        tagged(medals.medals.get(0), 0, "on").performClick();
        assertTrue(idleFor(() -> "Commenter".equals(medals.currentMedalName), 5000));
        assertTrue(idleFor(() -> medals.medals.size() == 2 && tagged(medals.medals.get(0), 0, "off") != null, 5000));
        tagged(medals.medals.get(0), 0, "off").performClick();
        // Removing the medal clears currentMedalName synchronously. After the reload, the first
        // medal has no "off" view left and the list still holds two medals.
        assertEquals(null, medals.currentMedalName);
        assertTrue(idleFor(() -> tagged(medals.medals.get(0), 0, "off") == null && medals.medals.size() == 2, 5000));
    }

    @Test
    public void creditPageShowsBalancesAndRecords() {
        CreditPage credit = openFromProfile(R.id.notificationView, CreditPage.class);
        ViewGroup records = credit.root.findViewById(R.id.credit_records);
        // The fixture gives the signed-in user three credit records, a credit of 12 and 800
        // points. The first record row is the newest one, and its first text view starts with
        // "Sign-in".
        assertTrue(idleFor(() -> records.getChildCount() == 3, 5000));
        assertEquals("12", credit.creditView.getText().toString());
        assertEquals("800", credit.pointsView.getText().toString());
        android.widget.TextView newest = (android.widget.TextView) ((ViewGroup) records.getChildAt(0)).getChildAt(0);
        assertTrue(newest.getText().toString().startsWith("Sign-in"));
    }

    @Test
    public void userPagesFollowListsAndFollowToggle() {
        UserProfilePage mine = openFromProfile(R.id.orderView, UserProfilePage.class);
        assertTrue(idleFor(() -> "Alice".equals(mine.nick), 5000));
        mine.root.findViewById(R.id.followeeMore).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof UserFollowPage && !app.suspended, 3000));
        UserFollowPage followees = (UserFollowPage) app.currentPage;
        assertTrue(idleFor(() -> followees.finished, 5000));
        // Follow lists use each user's uid as the row's view id, so id 2 is the row for user 2.
        View bob = followees.listContainer.findViewById(2);
        bob.performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof UserProfilePage && app.currentPage != mine && !app.suspended, 3000));
        UserProfilePage page = (UserProfilePage) app.currentPage;
        String unfollow = app.activity.getString(R.string.unfollow), follow = app.activity.getString(R.string.follow);
        assertTrue(idleFor(() -> unfollow.equals(page.followButton.getText().toString()), 5000));
        // Views with ids 101 and 102 appear once that user's books have loaded into the profile
        // page.
        assertTrue(idleFor(() -> page.root.findViewById(101) != null && page.root.findViewById(102) != null, 5000));
        // Tapping while the button reads unfollow removes the follow. Afterwards, the follower
        // list of that user no longer has a row for uid 1, but still has one for uid 4.
        page.followButton.performClick();
        assertTrue(idleFor(() -> follow.equals(page.followButton.getText().toString()), 5000));
        page.root.findViewById(R.id.followerMore).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof UserFollowPage && app.currentPage != followees && !app.suspended, 3000));
        UserFollowPage followers = (UserFollowPage) app.currentPage;
        assertTrue(idleFor(() -> followers.finished, 5000));
        assertEquals(null, followers.listContainer.findViewById(1));
        assertTrue(followers.listContainer.findViewById(4) != null);
    }

    @Test
    public void userPageMoreBooksListsTheAuthorsBooks() {
        // Signed in as user 2, whose own profile lists books 101 and 102. bookMore opens a
        // BookSearchPage restricted to that author, so book 103 must not appear. The poll allows
        // 10 s for the search to return.
        signIn(2);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        assertTrue(idleFor(() -> "Bob".equals(app.settings.user.nickname), 5000));
        app.mainPage.myPage.rootView.findViewById(R.id.orderView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof UserProfilePage && !app.suspended, 3000));
        UserProfilePage bob = (UserProfilePage) app.currentPage;
        assertTrue(idleFor(() -> bob.root.findViewById(101) != null, 5000));
        bob.root.findViewById(R.id.bookMore).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BookSearchPage && !app.suspended, 3000));
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        assertTrue(idleFor(() -> books.findViewWithTag(101) != null && books.findViewWithTag(102) != null, 10000));
        assertEquals(null, books.findViewWithTag(103));
    }
}
