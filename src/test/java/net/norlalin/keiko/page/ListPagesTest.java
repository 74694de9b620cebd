/*
 * Opens each list page from the place in the app that leads to it. home() launches the app and
 * waits for the ten feed sections. Each test then clicks a view in a given section or on a book
 * page and reads the page that opens. Sections are picked by index in the feed order that
 * HomeFeedTest asserts: 1 is books, 5 collection and 8 lastReward. The paging test first adds
 * collections on the server through SearchTest.addCopies and undoes that in finally, so later
 * tests see the usual data.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** Collections, last rewards and reward users, each opened from where the app opens it. */
public class ListPagesTest extends AppTest {

    HomePageView home() {
        launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10, 10000));
        return home;
    }

    static String text(View v) {
        // Casts without a check, so passing a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void collectionsFromHome() throws Exception {
        // Section 5 is the collection section; the view with this id in it opens CollectionPage.
        HomeFeedTest.sections(home()).getChildAt(5).findViewById(2131034440).performClick();
        CollectionPage page = (CollectionPage) app.currentPage;
        ViewGroup list = (ViewGroup) page.root.findViewById(R.id.EmojiListLayout);
        // Collection rows use their id as view id. Row 2 appearing means the first collections
        // have been built.
        assertTrue(idleFor(() -> list.findViewById(2) != null, 10000));
        assertEquals("Letters and Lights", text(list.getChildAt(0).findViewById(R.id.itemNum)));
        // The first row holds a nested container of the same id, which lists that collection's two
        // books.
        assertEquals(2, ((ViewGroup) list.getChildAt(0).findViewById(R.id.EmojiListLayout)).getChildCount());
        // The header opens the collection's book list.
        list.getChildAt(0).findViewById(R.id.topBar).performClick();
        BookSearchPage books = (BookSearchPage) app.currentPage;
        View rows = books.root.findViewById(R.id.listTable);
        assertTrue(idleFor(() -> rows.findViewById(101) != null && rows.findViewById(103) != null, 10000));
    }

    @Test
    public void lastRewardsFromHome() throws Exception {
        HomeFeedTest.sections(home()).getChildAt(8).findViewById(2131034440).performClick();
        LastRewardPage page = (LastRewardPage) app.currentPage;
        ViewGroup list = (ViewGroup) page.root.findViewById(R.id.c_reward_container);
        // The wait asks for at least three rows, so extra rewards on the server do not break it.
        assertTrue(idleFor(() -> list.getChildCount() >= 3, 10000));
        // Newest first: Alice's 100 coupons to 103 (20 days ago) is the oldest of the three.
        assertEquals("Alice", text(list.getChildAt(2).findViewById(R.id.c_book_nick)));
    }

    @Test
    public void rewardUsersFromBookPage() throws Exception {
        // In section 1, the view with id 103 is the cell for book 103.
        HomeFeedTest.sections(home()).getChildAt(1).findViewById(103).performClick();
        BookDetailPage book = (BookDetailPage) app.currentPage;
        assertTrue(idleFor(() -> book.root.findViewById(2131034168).getVisibility() == View.VISIBLE, 10000));
        // The wait for the detail page's view comes first, so the reward-users button is tapped on
        // a loaded book.
        book.root.findViewById(2131034174).performClick();
        RewardUsersPage page = (RewardUsersPage) app.currentPage;
        ViewGroup list = (ViewGroup) page.root.findViewById(R.id.listContainer);
        assertTrue(idleFor(() -> list.getChildCount() >= 4, 10000));
    }

    @Test
    public void collectionsLoadTheNextPageOnScroll() throws Exception {
        // 11 collections: a page of 10, then one more.
        Runnable remove = SearchTest.addCopies("collections", "c1", 9);
        try {
            HomeFeedTest.sections(home()).getChildAt(5).findViewById(2131034440).performClick();
            CollectionPage page = (CollectionPage) app.currentPage;
            ViewGroup list = (ViewGroup) page.root.findViewById(R.id.EmojiListLayout);
            assertTrue(idleFor(() -> list.findViewById(10) != null, 10000));
            // Row 10 present and row 11 absent shows that only the first page of ten was loaded.
            assertEquals(null, list.findViewById(11));
            // Scrolling far past the bottom asks for the next page. page.finished then shows the
            // list knows there are no more.
            page.scrollView.scrollTo(0, 1000000);
            assertTrue(idleFor(() -> list.findViewById(11) != null && page.finished, 10000));
        } finally {
            // The cleanup sits in finally, so the added collections are removed even when an
            // assert fails.
            remove.run();
        }
    }
}
