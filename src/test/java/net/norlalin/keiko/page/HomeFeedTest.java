/*
 * Checks the home tab as it is built from the test server's feed. sections() finds the feed
 * container by resource id, and types() reads each section's tag into a list of type names; both
 * are static because other test classes reuse them. Every test waits for ten sections before
 * touching anything, since the feed arrives asynchronously. The tests then check section order and
 * content, that a refresh keeps unchanged views, where taps lead, and that a real touch on the
 * banner opens exactly one page.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlalin.keiko.AppTest;

import org.junit.Test;

/** The home tab: the feed the server sends, section by section, and pull to refresh. */
public class HomeFeedTest extends AppTest {

    /**
     * Returns the container whose children are the feed sections, in feed order.
     */
    static ViewGroup sections(HomePageView home) {
        return (ViewGroup) home.rootView.findViewById(2131034403);
    }

    static List<String> types(HomePageView home) {
        List<String> out = new ArrayList<>();
        ViewGroup content = sections(home);
        // String.valueOf turns a missing tag into "null" rather than throwing, so the list
        // comparison reports which section is untagged.
        for (int i = 0; i < content.getChildCount(); i++) out.add(String.valueOf(content.getChildAt(i).getTag(2131034394)));
        return out;
    }

    @Test
    public void homeFeedShowsEverySection() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        // The top-books request fills the ranking columns after the feed itself.
        assertTrue(idleFor(() -> sections(home).getChildCount() == 10 && home.topBookCursor.length() > 0, 10000));
        assertEquals(Arrays.asList("roll", "books", "specialCollection", "bookTop", "newVols", "collection",
                "bookCategory", "imageList", "lastReward", "ad"), types(home));
        ViewGroup content = sections(home);
        assertEquals("Editor's Picks", ((TextView) content.getChildAt(1).findViewById(2131034683)).getText().toString());
        assertEquals("The Quiet Harbor", ((TextView) content.getChildAt(1).findViewById(2131034403).findViewById(101)
                .findViewById(2131034683)).getText().toString());
        // The banner has two pages, and tapsOpenBooksUsersAndPages uses the first one.
        assertEquals(2, home.rollPages.length);
        assertEquals("Stories told in letters", ((TextView) content.getChildAt(2).findViewById(2131034649)).getText().toString());
        // The "zt" column lists 103, then 101, then 104.
        ViewGroup zt = (ViewGroup) home.topContainer.getChildAt(0);
        assertEquals(View.GONE, zt.findViewById(2131034417).getVisibility());
        // The first column's first entry carries its book id as a string tag.
        assertEquals("103", zt.findViewById(2131034289).getTag());
    }

    @Test
    public void pullToRefreshAsksAgain() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> sections(home).getChildCount() == 10, 10000));
        // The first section is kept so that object identity can be compared after the refresh.
        View first = sections(home).getChildAt(0);
        // setRefreshing alone does not call the listener. The listener is read from the private
        // mListener field and called directly, as a user's pull would, and the wait ends when the
        // app clears the refreshing flag.
        home.refreshLayout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(home.refreshLayout, "mListener")).onRefresh();
        assertTrue(idleFor(() -> !home.refreshLayout.isRefreshing(), 10000));
        // Same sections and versions: the views stay as they were.
        assertEquals(first, sections(home).getChildAt(0));
    }

    @Test
    public void tapsOpenBooksUsersAndPages() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> sections(home).getChildCount() == 10, 10000));
        ViewGroup content = sections(home);
        // The roll's first page links to book 101, the ad to book 104.
        home.rollPages[0].getChildAt(0).performClick();
        idle(600);
        assertEquals(101, ((BookDetailPage) app.currentPage).bookId);
        // Section indexes follow the order asserted in homeFeedShowsEverySection: 9 is ad, 8
        // lastReward, 7 imageList and 6 bookCategory.
        content.getChildAt(9).performClick();
        idle(600);
        assertEquals(104, ((BookDetailPage) app.currentPage).bookId);
        // The newest reward is Dave's.
        content.getChildAt(8).findViewById(2131034298).performClick();
        idle(600);
        assertEquals(4, ((UserProfilePage) app.currentPage).userId);
        content.getChildAt(7).findViewById(2131034440).performClick();
        idle(600);
        assertTrue(app.currentPage instanceof ArticleListPage);
        content.getChildAt(6).findViewById(2131034440).performClick();
        // No idle precedes this assert, so the search page must already be current right after the
        // click.
        assertTrue(app.currentPage instanceof BookSearchPage);
    }

    /** A finger's tap on the banner, with animations off, opens its book once. */
    @Test
    public void bannerTapOpensItsBookOnce() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> sections(home).getChildCount() == 10, 10000));
        // With animations off and autoplay stopped, the current banner page cannot change between
        // reading it and tapping it.
        app.settings.prefs.disableAnimation = true;
        home.rollPager.stopAutoPlay();
        idle(600);
        // The page count is taken first: exactly one more page afterwards shows the tap opened its
        // book once, not twice.
        int pages = app.container.getChildCount();
        // tapOnScreen sends the touch through the window's decor view, so it goes through the same
        // dispatch a finger would.
        tapOnScreen(app.activity.getWindow().getDecorView(), home.rollPages[home.rollPager.getCurrentItem()].getChildAt(0));
        idle(600);
        assertTrue(app.getTopPage() instanceof BookDetailPage);
        assertEquals(pages + 1, app.container.getChildCount());
    }
}
