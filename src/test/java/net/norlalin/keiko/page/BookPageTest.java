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
        launch();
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
        assertEquals(2, ((android.support.v4.view.ViewPager) page.root.findViewById(2131034717)).getAdapter().getCount());
        ViewGroup comments = (ViewGroup) page.root.findViewById(2131034215);
        ViewGroup readers = (ViewGroup) page.root.findViewById(2131034173);
        ViewGroup recommend = (ViewGroup) page.root.findViewById(2131034652);
        assertTrue(idleFor(() -> comments.getChildCount() > 0 && readers.getChildAt(1).getVisibility() == View.GONE
                && text(((ViewGroup) recommend.getChildAt(0)).getChildAt(1)).length() > 0, 10000));
        // Book 101 has two top-level comments and one reader, Alice.
        assertEquals(2, comments.getChildCount());
        assertEquals("Alice", text(((ViewGroup) readers.getChildAt(0)).getChildAt(1)));
    }

    @Test
    public void favouriteAndCancel() throws Exception {
        signIn(4);
        BookDetailPage page = openFromHome(101);
        assertEquals("1", page.favButton.getTag());
        page.favButton.performClick();
        assertTrue(idleFor(() -> "0".equals(page.favButton.getTag()), 10000));
        assertTrue(app.settings.favorites.isActive(101));
        page.favButton.performClick();
        assertTrue(idleFor(() -> "1".equals(page.favButton.getTag()), 10000));
        assertTrue(!app.settings.favorites.isActive(101));
    }

    @Test
    public void ticketAndRewardRowsOpenTheirDialogs() throws Exception {
        signIn(1);
        BookDetailPage page = openFromHome(101);
        page.root.findViewById(2131034676).performClick();
        assertTrue(app.tagStore.shown);
        app.tagStore.dismissDialog();
        page.root.findViewById(2131034170).performClick();
        assertTrue(app.searchHelper.shown);
    }

    @Test
    public void writeCommentShareAndRead() throws Exception {
        signIn(3);
        BookDetailPage page = openFromHome(101);
        ViewGroup comments = (ViewGroup) page.root.findViewById(2131034215);
        assertTrue(idleFor(() -> comments.getChildCount() == 2, 10000));
        page.root.findViewById(2131034217).performClick();
        ((TextView) app.historyStore.dialog.findViewById(net.norlalin.keiko.R.id.comment_input)).setText("Lovely harbour.");
        app.historyStore.dialog.findViewById(net.norlalin.keiko.R.id.send_comment_bar).performClick();
        // The book reloads and the new comment heads the preview.
        assertTrue(idleFor(() -> comments.getChildCount() == 3, 10000));

        page.root.findViewById(2131034218).performClick();
        assertTrue(app.readingStats.shown);
        app.readingStats.dismissDialog();

        page.root.findViewById(2131034648).performClick();
        assertTrue(app.currentPage instanceof ArticlePage);
    }
}
