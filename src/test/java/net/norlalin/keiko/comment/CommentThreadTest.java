package net.norlalin.keiko.comment;

import static org.junit.Assert.*;

import android.view.View;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.page.BookDetailPage;

import org.junit.Test;

public class CommentThreadTest extends AppTest {

    /** Opens book 101's page and taps comment 1 there, as a reader does; returns the reply sheet. */
    CommentList openThread() {
        launch();
        System.out.println("EXPLORE susp=" + app.suspended + " locked=" + app.locked + " top=" + app.getTopPage());
        assertTrue(app.navigateTo(BookDetailPage.class));
        System.out.println("EXPLORE root=" + app.currentPage);
        BookDetailPage detail = (BookDetailPage) app.currentPage;
        detail.setBookId(101);
        assertTrue(idleFor(() -> detail.root.findViewById(1) != null, 10000));
        detail.root.findViewById(1).performClick();
        CommentList list = (CommentList) app.activeOverlay;
        assertTrue(idleFor(() -> list.loaded, 10000));
        return list;
    }

    @Test
    public void loadsReplies() throws Exception {
        signIn(1);
        CommentList list = openThread();
        System.out.println("EXPLORE title=" + list.titleView.getText() + " rows=" + list.listLayout.getChildCount());
        screenshot(app.activity, "thread");
    }
}
