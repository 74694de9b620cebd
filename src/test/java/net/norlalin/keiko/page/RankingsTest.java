/*
 * Opens the rankings from the home feed and checks the order of books in RankPage, its new-books
 * filter and its second tab. It also checks the home ranking section's own switch to new books.
 * Rows are identified by a tag that holds the book id. Some views are looked up by raw integer
 * ids, which are used as they stand.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import net.norlalin.keiko.AppTest;

import org.junit.Test;

/** Rankings: RankPage, opened from the home ranking section's "more", and that section's periods. */
public class RankingsTest extends AppTest {

    @Test
    public void unitsAndPeriods() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        // The feed must first have all ten sections, because the ranking section is child 3 of
        // HomeFeedTest.sections.
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10, 10000));
        HomeFeedTest.sections(home).getChildAt(3).findViewById(2131034440).performClick();
        RankPage page = (RankPage) app.currentPage;
        // zt this month: 103 (65), 101 (40), 104 (22), 102 (10)
        assertTrue(idleFor(() -> page.bookContainers[0].getChildCount() == 4, 10000));
        // Rows follow the counts listed above, highest first, so 103 then 101.
        assertEquals(103, page.bookContainers[0].getChildAt(0).getTag(2131034387));
        assertEquals(101, page.bookContainers[0].getChildAt(1).getTag(2131034387));

        // Only 104 is new (created in the last 90 days).
        page.filterBars[0].getChildAt(2).performClick();
        assertTrue(idleFor(() -> page.bookContainers[0].getChildCount() == 1, 10000));
        assertEquals(104, page.bookContainers[0].getChildAt(0).getTag(2131034387));

        // jz tab: 103 (30), 104 (18), 101 (12), 102
        page.tabContainer.getChildAt(1).performClick();
        // The tab click moves the pager to item 1, whose list fills bookContainers[1]. The second
        // row there is 104, matching the order listed.
        assertTrue(idleFor(() -> page.viewPager.getCurrentItem() == 1 && page.bookContainers[1].getChildCount() == 4, 10000));
        assertEquals(104, page.bookContainers[1].getChildAt(1).getTag(2131034387));
    }

    @Test
    public void homeRankingNewShowsOnlyNewBooks() throws Exception {
        launch();
        HomePageView home = app.mainPage.homePageView;
        // A non-empty topBookCursor shows the section's ranking has loaded before its period is
        // switched.
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10 && home.topBookCursor.length() > 0, 10000));
        HomeFeedTest.sections(home).getChildAt(3).findViewById(2131034736).performClick();
        // The zt column starts with 103 this month; only 104 is new.
        assertEquals("new", home.topTimeRange);
        assertTrue(idleFor(() -> "104".equals(home.topContainer.getChildAt(0).findViewById(2131034289).getTag()), 10000));
    }
}
