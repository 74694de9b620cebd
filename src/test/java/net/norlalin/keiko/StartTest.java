/*
 * A plain launch: the main page exists, the stack holds two pages, the main pager opens on item 1,
 * and screenshots of the splash and main screens are saved.
 */
package net.norlalin.keiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: README's start command runs this class. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsMainPageWithHomeFeed() throws Exception {
        MainActivity activity = launch();
        assertNotNull(app.mainPage);
        assertTrue(app.isTwoPageStack());
        assertEquals(1, app.mainPage.viewPager.getCurrentItem());
        screenshot(splash, "splash");
        screenshot(activity, "main");
    }
}
