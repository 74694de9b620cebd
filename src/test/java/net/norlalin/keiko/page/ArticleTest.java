/*
 * Tests ArticleListPage and WebViewFragment against the local server. openArticles launches, taps
 * the explore tab's button and waits until the first tab's list has rows. pickMenu opens the web
 * page's menu and taps an item, by view id, in the dialog that stateHelper holds. Other tests open
 * a site URL through webNavigator.handleLinkUri. They then feed URLs to the page's WebViewClient
 * to check how links are routed: to app pages, to the mail app, or ignored for tel.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The article list and the in-app web page an article opens in. */
public class ArticleTest extends AppTest {

    /** The explore tab's article button. */
    ArticleListPage openArticles() {
        launch();
        app.mainPage.pages[2].findViewById(R.id.btn_search_backpack).performClick();
        idle(500);
        ArticleListPage list = (ArticleListPage) app.getTopPage();
        // Rows are added only after the first category's reply arrives, so the page cannot be
        // checked straight after it opens.
        assertTrue(idleFor(() -> list.listContainers[0].getChildCount() > 0, 5000));
        return list;
    }

    void pickMenu(WebViewFragment web, int id) {
        web.menuButton.performClick();
        idle(300);
        // In this menu, item id 1 copies the page URL and item id 2 opens it in the browser, as
        // the test below checks.
        app.stateHelper.dialog.findViewById(id).performClick();
        idle(300);
    }

    @Test
    public void tabsListTheArticlesOfTheirCategory() {
        ArticleListPage list = openArticles();
        assertEquals(2, list.tabStrip.getChildCount());
        assertEquals(502, list.listContainers[0].getChildAt(1).getTag(R.id.data_id));
        // Two article rows plus the list-end label make three children; the label is the last
        // child, at index 2.
        assertEquals("two articles fill one page", 3, list.listContainers[0].getChildCount());
        assertEquals(app.activity.getString(R.string.list_end), ((TextView) list.listContainers[0].getChildAt(2)).getText().toString());
        // Tapping the second tab moves the ViewPager to item 1 and fills that tab's own container,
        // whose first row is article 503.
        list.tabStrip.getChildAt(1).performClick();
        assertTrue(idleFor(() -> list.listContainers[1].getChildCount() > 0, 5000));
        assertEquals(1, list.viewPager.getCurrentItem());
        assertEquals(503, list.listContainers[1].getChildAt(0).getTag(R.id.data_id));
    }

    @Test
    public void articleOpensInWebPageWithMenuAndBackThroughHistory() {
        ArticleListPage list = openArticles();
        list.listContainers[0].getChildAt(0).performClick();
        idle(800);
        WebViewFragment web = (WebViewFragment) app.getTopPage();
        assertEquals("New chapters every Friday", web.titleView.getText().toString());
        String url = web.webView.getUrl();
        assertTrue(url.endsWith("/jump/article?id=501"));
        pickMenu(web, 1);
        assertEquals(url, app.clipboardManager.getText().toString());
        pickMenu(web, 2);
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // a link followed inside the page
        web.webViewClient.shouldOverrideUrlLoading(web.webView, server.apiUrl() + "page/article?id=502");
        shadowOf(web.webView).pushEntryToHistory(url);
        shadowOf(web.webView).pushEntryToHistory(web.webView.getUrl());
        main.get().onBackPressed();
        idle(500);
        assertSame(web, app.getTopPage());
        assertEquals(url, web.webView.getUrl());
        main.get().onBackPressed();
        idle(800);
        assertSame(list, app.getTopPage());
    }

    @Test
    public void siteLinksInWebPageOpenAppPages() {
        launch();
        // The empty second argument is passed unchanged; a site article URL opens as a
        // WebViewFragment.
        app.webNavigator.handleLinkUri(server.apiUrl() + "page/article?id=501", "");
        idle(800);
        WebViewFragment web = (WebViewFragment) app.getTopPage();
        // Site book and user URLs are not loaded in the WebView; they open BookDetailPage and
        // UserProfilePage with the id taken from the URL, 101 from the path and 2 from the id
        // parameter.
        web.webViewClient.shouldOverrideUrlLoading(web.webView, "https://www.novelhub.example/book/101.html");
        idle(800);
        assertEquals(101, ((BookDetailPage) app.getTopPage()).bookId);
        // goBack returns to the web page, so the user link is also tried from there.
        app.goBack();
        idle(800);
        web.webViewClient.shouldOverrideUrlLoading(web.webView, "https://www.novelhub.example/user/x?id=2");
        idle(800);
        assertEquals(2, ((UserProfilePage) app.getTopPage()).userId);
    }

    /** A mailto link in a web page opens the mail app that takes mailto links. */
    @Test
    public void mailtoLinkInWebPageOpensMailApp() {
        launch();
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        // With checkActivities on, Robolectric fails startActivity when no activity resolves the
        // intent, so the test proves the intent matches the registered SENDTO mailto filter.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.webNavigator.handleLinkUri(server.apiUrl() + "page/article?id=501", "");
        idle(800);
        WebViewFragment web = (WebViewFragment) app.getTopPage();
        // Clears earlier intents so the next one read is the one started by the mailto link.
        shadowOf(app.activity).clearNextStartedActivities();
        web.webViewClient.shouldOverrideUrlLoading(web.webView, "mailto:help@novelhub.example?subject=Hello");
        Intent compose = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull(compose);
        // The address and the subject parameter of the mailto URI come out as separate extras.
        assertArrayEquals(new String[] {"help@novelhub.example"}, compose.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", compose.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void phoneLinkInWebPageLeavesThePageOpen() {
        launch();
        app.webNavigator.handleLinkUri(server.apiUrl() + "page/article?id=501", "");
        idle(800);
        WebViewFragment web = (WebViewFragment) app.getTopPage();
        // A tel link must neither replace nor close the web page.
        web.webViewClient.shouldOverrideUrlLoading(web.webView, "tel:10086");
        idle(300);
        assertSame(web, app.getTopPage());
    }
}
