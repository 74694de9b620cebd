/*
 * Drives the bookshelf page through the running app: every test signs in as user 1, switches the
 * main pager to its first tab and waits until books 101 and 103 appear in the grid before touching
 * anything. Most tests then open the mode dialog from the book_selection button, which is held by
 * stateHelper. In that dialog, item 2 switches the shelf to its list container and item 3 leaves
 * the shelf for the book search page. Every wait goes through idleFor with a time limit, so a
 * server that never answers fails the test instead of hanging it.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** The bookshelf tab: server sync, view mode, long-press menu, search within the shelf. */
public class BookshelfTest extends AppTest {

    /**
     * Shared setup for all three tests. signIn runs before launch, and the wait needs both 101 and
     * 103 in the grid, so a shelf that shows only some of the user's books already fails here.
     */
    private FavoritePage openShelf() {
        signIn(1);
        launch();
        app.mainPage.viewPager.setCurrentItem(0);
        FavoritePage shelf = app.mainPage.bookshelfPage;
        assertTrue(idleFor(() -> shelf.gridContainer.findViewById(101) != null && shelf.gridContainer.findViewById(103) != null, 8000));
        return shelf;
    }

    @Test
    public void listModeKeptAcrossReloadsAndRowOpensBook() {
        FavoritePage shelf = openShelf();
        shelf.rootView.findViewById(R.id.book_selection).performClick();
        idle(300);
        // Item 2 of the mode dialog is list mode: the wait below looks for book 101 in
        // listContainer, not in gridContainer.
        app.stateHelper.dialog.findViewById(2).performClick();
        assertTrue(idleFor(() -> shelf.listContainer.findViewById(101) != null, 3000));
        // After a reload, viewMode must still be 2, and row 103 is looked up in the list container
        // that the reload rebuilt.
        shelf.reload();
        assertEquals(2, shelf.viewMode);
        View row = shelf.listContainer.findViewById(103);
        assertNotNull(row);
        row.performClick();
        // Both conditions are polled together, so the test passes only once the detail page is
        // current and app.suspended has cleared.
        assertTrue(idleFor(() -> app.currentPage instanceof BookDetailPage && !app.suspended, 3000));
    }

    @Test
    public void longPressCancelsFavoriteAndSearchFilters() {
        FavoritePage shelf = openShelf();
        shelf.rootView.findViewById(R.id.enter_search).performClick();
        idle(300);
        // The search box lives in the dialog held by chapterLoader, not in the shelf's own views.
        EditText input = app.chapterLoader.dialog.findViewById(R.id.searchInput);
        input.setText("Harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword keeps 101 and drops 103. Checking both rules out an empty result, which
        // would also leave 103 missing.
        assertTrue(idleFor(() -> shelf.gridContainer.findViewById(101) != null && shelf.gridContainer.findViewById(103) == null, 5000));
        shelf.rootView.findViewById(R.id.clear_keyword).performClick();
        // Clearing the keyword must bring 103 back, which shows the filter hid the book rather
        // than removing it.
        assertTrue(idleFor(() -> shelf.gridContainer.findViewById(103) != null, 5000));
        shelf.rootView.findViewById(R.id.book_selection).performClick();
        idle(300);
        app.stateHelper.dialog.findViewById(2).performClick();
        assertTrue(idleFor(() -> shelf.listContainer.findViewById(103) != null, 3000));
        shelf.listContainer.findViewById(103).performLongClick();
        idle(300);
        // Menu item 2 of the long-press menu drops the favorite. The test then checks the list row
        // and also the stored record in settings.favorites, so a change that only touches the view
        // still fails.
        app.userSession.menuContainer.findViewById(2).performClick();
        assertTrue(idleFor(() -> shelf.listContainer.findViewById(101) != null && shelf.listContainer.findViewById(103) == null, 5000));
        assertNull(app.settings.favorites.records.get(103));
    }

    @Test
    public void addBookOpensBookList() {
        FavoritePage shelf = openShelf();
        shelf.rootView.findViewById(R.id.book_selection).performClick();
        idle(300);
        // Item 3 of the mode dialog leaves the shelf for BookSearchPage.
        app.stateHelper.dialog.findViewById(3).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BookSearchPage && !app.suspended, 3000));
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        // Rows in booksTable carry the book id as a tag, not as a view id. The 10 s limit covers
        // the list's own fetch.
        assertTrue(idleFor(() -> books.findViewWithTag(101) != null && books.findViewWithTag(104) != null, 10000));
    }
}
