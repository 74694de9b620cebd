/*
 * Tests CommentFragment, reached from a book page. open launches, waits for all ten home sections,
 * taps the book card in section 1, waits until the book page's view with a raw id becomes visible,
 * then taps the comments entry. It returns once the list has rows and loading is false. Rows carry
 * the comment id as their view id. likeView does a breadth-first search below a row for the
 * TextView that has that same id. The tests cover listing, liking, writing and paging.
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

/** Book comments (CommentFragment), opened from the book page's comment header. */
public class BookCommentsTest extends AppTest {

    CommentFragment open(int book) {
        launch();
        HomePageView home = app.mainPage.homePageView;
        assertTrue(idleFor(() -> HomeFeedTest.sections(home).getChildCount() == 10, 10000));
        HomeFeedTest.sections(home).getChildAt(1).findViewById(book).performClick();
        BookDetailPage bookPage = (BookDetailPage) app.currentPage;
        // The raw numeric ids are used as they stand; the page counts as ready once this view
        // turns visible.
        assertTrue(idleFor(() -> bookPage.root.findViewById(2131034168).getVisibility() == View.VISIBLE, 10000));
        bookPage.root.findViewById(2131034211).performClick();
        CommentFragment page = (CommentFragment) app.currentPage;
        assertTrue(idleFor(() -> list(page).getChildCount() > 0 && !page.loading, 10000));
        return page;
    }

    static ViewGroup list(CommentFragment page) {
        return (ViewGroup) page.root.findViewById(R.id.commentListLayout);
    }

    /** The like count of a comment row: the TextView below the row that carries the comment id. */
    static TextView likeView(ViewGroup row) {
        // Breadth-first, so the match nearest the row wins; null comes back when no descendant
        // TextView has the row's id.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        for (int i = 0; i < row.getChildCount(); i++) todo.add(row.getChildAt(i));
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof TextView && v.getId() == row.getId()) return (TextView) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    @Test
    public void listShowsTheBookComments() throws Exception {
        CommentFragment page = open(101);
        assertTrue(list(page).findViewById(3) != null);
        assertEquals("The Quiet Harbor @Bob", ((TextView) page.root.findViewById(R.id.titleView)).getText().toString());
        // Comment 1 on book 101 starts with 2 likes.
        assertEquals("2", likeView((ViewGroup) list(page).findViewById(1)).getText().toString());
    }

    @Test
    public void likeReachesTheServer() throws Exception {
        signIn(3);
        CommentFragment page = open(101);
        // Carol, user 3, likes comment 1; reloading must show 2 + 1 = 3 and the tag "1", which
        // proves the server stored the like.
        likeView((ViewGroup) list(page).findViewById(1)).performClick();
        idle(1000);
        page.reload();
        assertTrue(idleFor(() -> list(page).findViewById(1) != null
                && "3".equals(likeView((ViewGroup) list(page).findViewById(1)).getText().toString()), 10000));
        assertEquals("1", likeView((ViewGroup) list(page).findViewById(1)).getTag());
    }

    @Test
    public void writeAddsAComment() throws Exception {
        signIn(3);
        CommentFragment page = open(101);
        int before = list(page).getChildCount();
        // On this page closeButton opens the comment input dialog that historyStore holds.
        page.root.findViewById(R.id.closeButton).performClick();
        ((TextView) app.historyStore.dialog.findViewById(R.id.comment_input)).setText("Read it twice.");
        app.historyStore.dialog.findViewById(R.id.send_comment_bar).performClick();
        assertTrue(idleFor(() -> list(page).getChildCount() > before, 10000));
    }

    @Test
    public void pagesOfTwentyUntilTheEnd() throws Exception {
        signIn(1);
        launch();
        // 21 comments on book 102, posted through the app's own client.
        int[] done = {0};
        for (int i = 0; i < 21; i++)
            new net.norlalin.keiko.lib.ApiClient().requestByName("commentCreate",
                    "{\"id\":102,\"parent\":0,\"reply\":0,\"type\":\"book\",\"content\":\"c" + i + "\"}",
                    new net.norlalin.keiko.lib.JsonResponseHandler() {
                        @Override
                        public void onResponse(org.json.JSONObject json) {
                            done[0]++;
                        }
                    });
        assertTrue(idleFor(() -> done[0] == 21, 10000));
        // The activity is torn down and the server URL set again, so the next launch fetches the
        // comments just posted.
        main.pause().stop().destroy();
        pointAtServer();
        CommentFragment page = open(102);
        assertTrue(idleFor(() -> page.lastPage == 2 && !page.loading, 10000));
        int first = list(page).getChildCount();
        assertTrue(!page.reachedEnd);
        // Scrolling to the bottom of the list loads page 2; after it, reachedEnd stops further
        // requests.
        page.scrollView.scrollTo(0, list(page).getMeasuredHeight());
        assertTrue(idleFor(() -> page.currentPage == 2 && page.reachedEnd, 10000));
        assertTrue(list(page).getChildCount() > first);
    }
}
