/*
 * Drives the main page's four tabs by clicking them and checks that three things agree after each
 * switch: the pager's current item, the page's currentIndex and the on/off drawable of each tab
 * icon. The indices are 0 bookshelf, 1 main, 2 search and 3 my. Each click is followed by an
 * idleFor poll on the pager, because the switch only completes after the looper runs. The test
 * ends with a second tap on the main tab, which must start a refresh of the home view that then
 * finishes.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** The four main tabs: a tap switches the pager, lights its icon and runs the page-change hooks. */
public class MainTabsTest extends AppTest {

    /**
     * Drawables are compared through their constant state because each getDrawable call may return
     * a new instance. Equal constant states mean the icon currently shows that resource.
     */
    static boolean shows(ImageView icon, int drawable) {
        return icon.getDrawable().getConstantState().equals(icon.getResources().getDrawable(drawable).getConstantState());
    }

    @Test
    public void tabsSwitchPagesAndIcons() throws Exception {
        launch();
        MainPage page = app.mainPage;
        // A fresh launch lands on the main tab (index 1), so its icon is already lit.
        assertTrue(shows(page.mainIcon, R.drawable.keiko__main_main_tab_on_img));

        page.searchIcon.performClick();
        idleFor(() -> page.viewPager.getCurrentItem() == 2, 2000);
        assertEquals(2, page.currentIndex);
        assertTrue(shows(page.searchIcon, R.drawable.keiko__main_search_tab_on_img));
        assertTrue(shows(page.mainIcon, R.drawable.keiko__main_main_tab_off_img));

        // The my tab is clicked through the tab view found by id from the root, not through the
        // icon itself, so the click reaches the listener set on that view.
        page.myIcon.getRootView().findViewById(R.id.keiko__main_my_tab).performClick();
        idleFor(() -> page.viewPager.getCurrentItem() == 3, 2000);
        assertEquals(3, page.currentIndex);
        assertTrue(shows(page.myIcon, R.drawable.keiko__main_my_tab_on_img));

        page.bookshelfIcon.performClick();
        idleFor(() -> page.viewPager.getCurrentItem() == 0, 2000);
        assertEquals(0, page.currentIndex);
        assertTrue(shows(page.bookshelfIcon, R.drawable.keiko__main_bookshelf_tab_on_img));
        assertTrue(shows(page.myIcon, R.drawable.keiko__main_my_tab_off_img));

        page.mainIcon.performClick();
        idleFor(() -> page.viewPager.getCurrentItem() == 1, 2000);
        assertEquals(1, page.currentIndex);
        // A second tap on the current main tab scrolls home to the top and reloads it.
        page.mainIcon.performClick();
        // This is checked without waiting, so the second tap must start refreshing synchronously.
        // The 10 s poll that follows gives the reload time to complete.
        assertTrue(page.homePageView.refreshLayout.isRefreshing());
        assertTrue(idleFor(() -> !page.homePageView.refreshLayout.isRefreshing(), 10000));
    }
}
