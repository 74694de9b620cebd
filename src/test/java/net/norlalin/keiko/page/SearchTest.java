/*
 * Drives the search tab end to end under Robolectric against the test's ApiServer. Each test
 * starts from searchTab, which launches twice so that categories are present. It then clicks
 * categories, suggestions, hot words, history or the tab buttons and checks the BookSearchPage or
 * BookDetailPage that becomes app.currentPage. Helpers find category covers by their
 * keiko_data_tag, count shown book ids, and open shared starting points such as book 103's detail
 * page or user 1's list-mode rows. addCopies and the refused-cancel test reach the server's
 * private store by reflection and change it only while holding the store's lock.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.server.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The search tab (categories, suggestions, history, submit) and the book list it opens. */
public class SearchTest extends AppTest {

    /**
     * Returns the page only once the pager shows index 2, so every test begins on the visible
     * search tab of a second app start.
     */
    SearchPage searchTab() throws Exception {
        launch();
        // The first start fetches and saves the server config; categories show from the next one.
        assertTrue(idleFor(() -> app.settings.getCategories() != null, 10000));
        // The first activity is paused, stopped and destroyed before pointAtServer and the second
        // launch, so the tab is reached in a fresh start that already has the saved config.
        main.pause().stop().destroy();
        pointAtServer();
        launch();
        app.mainPage.searchIcon.performClick();
        assertTrue(idleFor(() -> app.mainPage.viewPager.getCurrentItem() == 2, 2000));
        return app.mainPage.searchPage;
    }

    @Test
    public void categoryOpensItsBooks() throws Exception {
        SearchPage page = searchTab();
        ViewGroup grid = (ViewGroup) app.mainPage.root.findViewById(R.id.category_list);
        // Waits for both a view with id 4 in the grid and category 1's cover before the label with
        // view id 1 is read.
        assertTrue(idleFor(() -> grid.findViewById(4) != null && firstImage(grid) != null, 5000));
        assertEquals("Fantasy", ((TextView) grid.findViewById(1)).getText().toString());
        // The click replaces app.currentPage, and the cast that follows fails with
        // ClassCastException if anything other than a BookSearchPage opened.
        firstImage(grid).performClick();
        BookSearchPage list = (BookSearchPage) app.currentPage;
        // Only 101 is in category 1; its title opens the book.
        assertTrue(idleFor(() -> list.root.findViewById(R.id.booksTable).findViewWithTag(101) != null, 10000));
        // The wait looked the row up by tag, but the click finds it by view id, so the book view
        // needs both set to 101.
        list.root.findViewById(R.id.booksTable).findViewById(101).performClick();
        assertEquals(101, ((BookDetailPage) app.currentPage).bookId);
    }

    /**
     * Returns category 1's cover by tag, not the grid's first child by position.
     */
    static ImageView firstImage(ViewGroup grid) {
        return image(grid, 1);
    }

    /** The cover of category id in the grid. */
    static ImageView image(ViewGroup grid, int id) {
        // Scans only direct children, in order, and returns the first ImageView whose
        // keiko_data_tag equals the boxed id. Because Integer.valueOf(id).equals is used, a null
        // or non-Integer tag simply doesn't match.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i) instanceof ImageView && Integer.valueOf(id).equals(grid.getChildAt(i).getTag(R.id.keiko_data_tag)))
                return (ImageView) grid.getChildAt(i);
        // A null result means the cover is not in the grid yet, which the idleFor conditions treat
        // as keep waiting.
        return null;
    }

    @Test
    public void bookListFilterPanel() throws Exception {
        searchTab();
        ViewGroup grid = (ViewGroup) app.mainPage.root.findViewById(R.id.category_list);
        assertTrue(idleFor(() -> image(grid, 3) != null, 5000));
        image(grid, 3).performClick();
        BookSearchPage list = (BookSearchPage) app.currentPage;
        View books = list.root.findViewById(R.id.booksTable);
        // Daily Life holds 101 and 103; only 103 has sign 8.
        assertTrue(idleFor(() -> books.findViewWithTag(101) != null && books.findViewWithTag(103) != null, 10000));
        // Opening the status option list must show statusOptions. Choosing status5 then has to
        // drop 101, keep 103, and leave the filter panel hidden.
        list.root.findViewById(R.id.statusOptionList).performClick();
        assertEquals(View.VISIBLE, list.root.findViewById(R.id.statusOptions).getVisibility());
        list.root.findViewById(R.id.status5).performClick();
        assertTrue(idleFor(() -> books.findViewWithTag(101) == null && books.findViewWithTag(103) != null, 10000));
        assertEquals(View.GONE, list.root.findViewById(R.id.filterPanel).getVisibility());
    }

    @Test
    public void suggestionsThenSubmitSavesHistory() throws Exception {
        searchTab();
        EditText input = (EditText) app.mainPage.root.findViewById(R.id.search_input);
        ViewGroup suggestions = (ViewGroup) app.mainPage.root.findViewById(R.id.suggestion_list);
        // The text is set before focus is requested; the suggestion list has to become visible
        // with both in place.
        input.setText("clock");
        input.requestFocus();
        assertTrue(idleFor(() -> suggestions.getVisibility() == View.VISIBLE, 10000));
        // The divider, then "Clockwork Garden".
        assertEquals("Clockwork Garden", ((ViewGroup) suggestions.getChildAt(1)).getChildAt(1) instanceof TextView
                ? ((TextView) ((ViewGroup) suggestions.getChildAt(1)).getChildAt(1)).getText().toString() : "");
        // The IME search action opens a BookSearchPage for the typed text, where 102 must appear,
        // and appends "clock" to the stored search history string.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BookSearchPage list = (BookSearchPage) app.currentPage;
        assertTrue(idleFor(() -> list.root.findViewById(R.id.booksTable).findViewWithTag(102) != null, 10000));
        assertTrue(app.settings.getSearchHistory().contains("clock"));
    }

    @Test
    public void hotWordsAndHistoryClear() throws Exception {
        searchTab();
        ViewGroup hot = (ViewGroup) app.mainPage.root.findViewById(R.id.hot_flow);
        ViewGroup history = (ViewGroup) app.mainPage.root.findViewById(R.id.history_flow);
        // The four books by heat.
        assertTrue(idleFor(() -> hot.getChildCount() == 4, 5000));
        assertEquals("雨巷来信", ((TextView) hot.getChildAt(0)).getText().toString());
        // A hot word click opens a BookSearchPage; the history check further on shows that only
        // the typed search below was stored.
        hot.getChildAt(0).performClick();
        assertTrue(app.currentPage instanceof BookSearchPage);
        // A submitted search, unlike a hot word, is kept in the history.
        EditText input = (EditText) app.mainPage.root.findViewById(R.id.search_input);
        input.setText("雨巷");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing the text and refocusing brings the history flow back, with the last submitted
        // word as its first child.
        input.setText("");
        input.requestFocus();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("雨巷", ((TextView) history.getChildAt(0)).getText().toString());
        // The clear button hides the flow and leaves the stored history as an empty string rather
        // than null.
        app.mainPage.root.findViewById(R.id.search_history_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("", app.settings.getSearchHistory());
        // The same word searched again shows in the history again.
        input.setText("雨巷");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.setText("");
        input.requestFocus();
        assertEquals(View.VISIBLE, history.getVisibility());
        // With the panel closed, the left button starts the QR scanner.
        app.mainPage.root.findViewById(R.id.search_clear).performClick();
        app.mainPage.root.findViewById(R.id.search_clear).performClick();
        // getNextStartedActivity hands back the next intent the activity started that the test has
        // not yet consumed.
        android.content.Intent scan = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(net.norlalin.keiko.QRCodeActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void listModeAndLongPressPreview() throws Exception {
        searchTab();
        ViewGroup grid = (ViewGroup) app.mainPage.root.findViewById(R.id.category_list);
        assertTrue(idleFor(() -> image(grid, 3) != null, 5000));
        image(grid, 3).performClick();
        BookSearchPage list = (BookSearchPage) app.currentPage;
        assertTrue(idleFor(() -> list.root.findViewById(R.id.booksTable).findViewWithTag(103) != null, 10000));
        // The view button opens a dialog held by app.stateHelper, and its child with id 2 switches
        // to list mode, so rows then appear in listTable instead of booksTable.
        list.root.findViewById(R.id.viewButton).performClick();
        app.stateHelper.dialog.findViewById(2).performClick();
        View rows = list.root.findViewById(R.id.listTable);
        assertTrue(idleFor(() -> rows.findViewById(103) != null, 10000));
        // The setting under this key must read 2 after the choice; 1 is the fallback when it was
        // never written.
        assertEquals(2, app.settings.getInt(2131034410, 1));
        // A long press shows the shelf manager without leaving the list, so the plain click on the
        // same row can still open book 103's detail page.
        rows.findViewById(103).performLongClick();
        assertTrue(app.shelfManager.shown);
        rows.findViewById(103).performClick();
        assertEquals(103, ((BookDetailPage) app.currentPage).bookId);
    }

    @Test
    public void tabButtonsListAllBooksAndTheFreeList() throws Exception {
        searchTab();
        // The left button asks for category -1: every book.
        app.mainPage.root.findViewById(R.id.btn_search_category).performClick();
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        assertTrue(idleFor(() -> books.findViewWithTag(101) != null && books.findViewWithTag(104) != null, 10000));
        // Going back must return to a two-page stack before the second button is used, so that
        // button is pressed on the main page again.
        app.goBack();
        assertTrue(idleFor(() -> app.isTwoPageStack(), 3000));
        // The right one asks for 2000: the free list, only 104.
        app.mainPage.root.findViewById(R.id.btn_search_my_shelf).performClick();
        View free = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        // Checking that 101 is absent as well as 104 present makes an unfiltered full list fail.
        assertTrue(idleFor(() -> free.findViewWithTag(101) == null && free.findViewWithTag(104) != null, 10000));
    }

    /** Opens book 103 from category 2, where it is the only book, and waits for its tags. */
    BookDetailPage book103() throws Exception {
        searchTab();
        ViewGroup grid = (ViewGroup) app.mainPage.root.findViewById(R.id.category_list);
        assertTrue(idleFor(() -> image(grid, 2) != null, 5000));
        image(grid, 2).performClick();
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        assertTrue(idleFor(() -> books.findViewById(103) != null, 10000));
        books.findViewById(103).performClick();
        BookDetailPage page = (BookDetailPage) app.currentPage;
        // Waiting for exactly four tag views fixes the child indexes that callers read.
        assertTrue(idleFor(() -> page.tagFlowLayout.getChildCount() == 4, 10000));
        return page;
    }

    @Test
    public void bookTagListsItsBooks() throws Exception {
        BookDetailPage page = book103();
        // Categories 2 and 3, then the tags "letters" and "city".
        assertEquals("letters", ((TextView) page.tagFlowLayout.getChildAt(2)).getText().toString());
        page.tagFlowLayout.getChildAt(2).performClick();
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        assertTrue(idleFor(() -> books.findViewWithTag(103) != null, 10000));
        // 101 must be absent, so a list that ignored the tag fails.
        assertEquals(null, books.findViewWithTag(101));
    }

    @Test
    public void artistListsTheBooksByThatName() throws Exception {
        BookDetailPage page = book103();
        // The artist container is found by a raw resource id, and its first child must read Carol
        // before it is clicked.
        ViewGroup artists = (ViewGroup) page.root.findViewById(2131034124);
        assertEquals("Carol", ((TextView) artists.getChildAt(0)).getText().toString());
        artists.getChildAt(0).performClick();
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        // 103 has Carol as artist, 104 as author; 101 is Bob's.
        assertTrue(idleFor(() -> books.findViewWithTag(103) != null && books.findViewWithTag(104) != null, 10000));
        assertEquals(null, books.findViewWithTag(101));
    }

    /**
     * Adds n copies of the stand-in's entry `from` (hot 0) to its map `field` ("books" or "collections"),
     * so that a list runs past one page; the returned task takes them out again.
     */
    @SuppressWarnings("unchecked")
    static Runnable addCopies(String field, Object from, int n) throws Exception {
        // server is read as a static field here, and the private store inside ApiServer is opened
        // by reflection.
        Field f = ApiServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field m = store.getClass().getDeclaredField(field);
        m.setAccessible(true);
        Map<Object, JSONObject> map = (Map<Object, JSONObject>) m.get(store);
        List<Object> keys = new ArrayList<>();
        // Writes happen under the store's monitor, the same lock the returned task takes when it
        // removes them.
        synchronized (store) {
            for (int i = 1; i <= n; i++) {
                // Integer sources get keys from*100+i, e.g. 102 with n=27 gives 10201 to 10227.
                // Any other source gets from plus "-i", e.g. "x-1".
                Object key = from instanceof Integer ? (Object) ((Integer) from * 100 + i) : from + "-" + i;
                // Each copy is reparsed from the source's JSON text, so setting its id and hot
                // leaves the source entry unchanged. If from has no entry, map.get returns null
                // and this throws NullPointerException.
                map.put(key, new JSONObject(map.get(from).toString()).put("id", key).put("hot", 0));
                keys.add(key);
            }
        }
        // The task removes only the keys added here, not other entries, and callers run it in
        // finally.
        return () -> { synchronized (store) { map.keySet().removeAll(keys); } };
    }

    static int shown(View v, List<Integer> ids) {
        // Counts how many ids have a tagged descendant, e.g. 30 when the first page holds 101 to
        // 104 and 26 of the copies.
        int n = 0;
        for (int id : ids) if (v.findViewWithTag(id) != null) n++;
        return n;
    }

    @Test
    public void bookListLoadsTheNextPageOnScroll() throws Exception {
        // 31 books: a page of 30 (SearchPageLoadCallback counts ceil(31 / 30) = 2 pages), then one more.
        Runnable remove = addCopies("books", 102, 27);
        try {
            searchTab();
            app.mainPage.root.findViewById(R.id.btn_search_category).performClick();
            BookSearchPage list = (BookSearchPage) app.currentPage;
            View books = list.root.findViewById(R.id.booksTable);
            // The expected ids are the four base books plus 10201 to 10227, the keys addCopies
            // makes from 102.
            List<Integer> ids = new ArrayList<>(java.util.Arrays.asList(101, 102, 103, 104));
            for (int i = 1; i <= 27; i++) ids.add(10200 + i);
            assertTrue(idleFor(() -> shown(books, ids) == 30, 10000));
            // endReached must still be false after the first page. The scroll far past the content
            // then has to load page 2 with the 31st book and set it.
            assertTrue(!list.endReached);
            list.scrollView.scrollTo(0, 1000000);
            assertTrue(idleFor(() -> shown(books, ids) == 31 && list.endReached, 10000));
            assertEquals(2, list.currentPage);
        } finally {
            // Removal runs even when an assertion fails, so the extra books don't stay in the
            // static server for later tests.
            remove.run();
        }
    }

    /** Signed in as user 1, the book list in list mode with book 101's row, which has the heart. */
    View favouriteRowOf101() throws Exception {
        // signIn(1) comes before searchTab, so the session exists before both launches.
        signIn(1);
        searchTab();
        ViewGroup grid = (ViewGroup) app.mainPage.root.findViewById(R.id.category_list);
        assertTrue(idleFor(() -> image(grid, 3) != null, 5000));
        image(grid, 3).performClick();
        BookSearchPage list = (BookSearchPage) app.currentPage;
        assertTrue(idleFor(() -> list.root.findViewById(R.id.booksTable).findViewWithTag(101) != null, 10000));
        list.root.findViewById(R.id.viewButton).performClick();
        app.stateHelper.dialog.findViewById(2).performClick();
        View rows = list.root.findViewById(R.id.listTable);
        // User 1 keeps 101 on the shelf, so its menu offers item 2, cancel favourite.
        assertTrue(idleFor(() -> rows.findViewById(101) != null && app.settings.favorites.isActive(101), 10000));
        // The FavButton has its own wait, since the heart can appear after the row itself.
        assertTrue(idleFor(() -> rows.findViewById(101).findViewById(R.id.FavButton) != null, 10000));
        // Returns the listTable container, not the row; callers look up row 101 in it by id.
        return rows;
    }

    @Test
    public void listLongPressMenuCancelsFavourite() throws Exception {
        View rows = favouriteRowOf101();
        rows.findViewById(101).performLongClick();
        // The child with id 2 in app.userSession.menuContainer is the cancel-favourite item that
        // the comment in favouriteRowOf101 names.
        app.userSession.menuContainer.findViewById(2).performClick();
        // The heart goes and the book waits in the removal queue for the shelf's next sync.
        assertTrue(idleFor(() -> rows.findViewById(101).findViewById(R.id.FavButton) == null
                && app.settings.favorites.pushQueue.contains(101), 10000));
    }

    @Test
    public void cancelFavouriteRefusedByTheServerSaysSo() throws Exception {
        View rows = favouriteRowOf101();
        // The book leaves the catalogue meanwhile, so the server refuses with code -1 and no known text.
        Field f = ApiServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field books = store.getClass().getDeclaredField("books");
        books.setAccessible(true);
        // Removing 101 under the store lock before the long press makes the later cancel request
        // fail on the server.
        synchronized (store) { ((Map<?, ?>) books.get(store)).remove(101); }
        rows.findViewById(101).performLongClick();
        app.userSession.menuContainer.findViewById(2).performClick();
        // The expected text is read through the activity from sys_invalid_response, so the check
        // follows the resource rather than a fixed string.
        String error = app.activity.getString(R.string.sys_invalid_response);
        // String.valueOf turns a missing toast (null) into "null", so the comparison simply stays
        // false until a toast with that text is shown.
        assertTrue(idleFor(() -> error.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }
}
