/*
 * Exercises the reply sheet for comment 1 of book 101: loading and paging replies, liking,
 * writing, the per-row menu, sign-in gating and jumps to an author's profile. Rows are located
 * either by their view id, which matches the comment id, or by the simple class name of their
 * click listener, which is read through reflection on View's private listener holder.
 * openComments, commentPage and tapThread chain together, so every test reaches the sheet the way
 * the book page does: the sheet is taken from app.activeOverlay, and the composer from
 * app.historyStore. Each network-driven step is followed by idleFor polling, because loading and
 * posting complete asynchronously.
 */
package net.norlalin.keiko.comment;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.page.CommentFragment;
import net.norlalin.keiko.page.UserProfilePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reply sheet (CommentList) as a book's comment page opens it, against the server stand-in. */
public class CommentThreadTest extends AppTest {

    /** The view under root with this id whose click listener is of the named class. */
    static View find(View root, int id, String listener) {
        // Searches depth-first and returns the first view in pre-order that matches; an id of 0
        // matches any id. Any reflection failure is turned into an AssertionError so the test
        // fails instead of silently finding nothing.
        try {
            // hasOnClickListeners is checked first because only then are both the listener holder
            // and its click listener non-null, so the reflective reads below cannot return null.
            if ((id == 0 || root.getId() == id) && root.hasOnClickListeners()) {
                Field info = View.class.getDeclaredField("mListenerInfo");
                info.setAccessible(true);
                Object li = info.get(root);
                Field click = li.getClass().getDeclaredField("mOnClickListener");
                click.setAccessible(true);
                // Only the simple class name is compared, so two listener classes with the same
                // simple name in different packages would both match.
                if (click.get(li).getClass().getSimpleName().equals(listener)) return root;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id, listener);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Reads a private field through reflection; getDeclaredField looks only at the runtime class
     * itself, so a field that is declared in a superclass is not found and makes the test fail.
     */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Book 101's comment page, opened as the header on the book page opens it. */
    CommentFragment openComments() {
        launch();
        return commentPage();
    }

    CommentFragment commentPage() {
        assertTrue(app.navigateTo(CommentFragment.class));
        CommentFragment page = (CommentFragment) app.currentPage;
        page.setBookInfo("The Quiet Harbor", "Mira", 101, 1, 1);
        return page;
    }

    /** Taps the replies under comment 1 on the book's comment page; returns the reply sheet. */
    CommentList openThread() {
        return tapThread(openComments());
    }

    CommentList tapThread(CommentFragment page) {
        // View id 1 is comment 1's row on the page; the page is polled until its reply action is
        // bound before it is tapped.
        assertTrue(idleFor(() -> find(page.root, 1, "CommentActionClickListener") != null, 10000));
        find(page.root, 1, "CommentActionClickListener").performClick();
        CommentList list = (CommentList) app.activeOverlay;
        // The sheet's items list starts out null or empty until the first page arrives, so both
        // conditions are checked.
        assertTrue(idleFor(() -> list.items != null && list.items.size() > 0, 10000));
        return list;
    }

    CommentPanel typeInto(String text) {
        CommentPanel panel = app.historyStore;
        assertTrue(panel.dialog.isShowing());
        panel.inputField.setText(text);
        return panel;
    }

    @Test
    public void loadsRepliesByParentToTheEnd() throws Exception {
        signIn(1);
        CommentList list = openThread();
        // Only reply 2 exists under comment 1 in the seeded data, so one row loads and the sheet
        // already knows it has reached the end.
        assertEquals("1 replies", list.titleView.getText().toString());
        assertNotNull(list.listLayout.findViewById(2));
        assertTrue(list.reachedEnd);
        screenshot(app.activity, "thread");
    }

    @Test
    public void pagesTwentyRepliesAtATime() {
        signIn(1);
        launch();
        // 21 more replies under comment 1, posted through the app's own client
        int[] posted = {0};
        net.norlalin.keiko.lib.JsonResponseHandler counter = new net.norlalin.keiko.lib.JsonResponseHandler() {
            @Override
            public void onResponse(org.json.JSONObject json) {
                posted[0]++;
            }
        };
        for (int i = 0; i < 21; i++)
            new net.norlalin.keiko.lib.ApiClient().requestByName("commentCreate",
                    "{\"tid\":101,\"parent\":1,\"reply\":0,\"type\":\"book\",\"content\":\"Reply " + i + "\"}", counter);
        assertTrue(idleFor(() -> posted[0] == 21, 10000));
        CommentList list = tapThread(commentPage());
        // 21 new replies plus the existing one make 22: the first page holds 20 and is not the
        // end, and loadNextPage brings in the remaining 2 and sets reachedEnd.
        assertEquals("22 replies", list.titleView.getText().toString());
        assertEquals(20, list.items.size());
        assertFalse(list.reachedEnd);
        list.loadNextPage();
        assertTrue(idleFor(() -> list.items.size() == 22, 10000));
        assertTrue(list.reachedEnd);
    }

    @Test
    public void likeThenPullDownReloadShowsItFromServer() {
        signIn(1);
        CommentList list = openThread();
        TextView like = (TextView) find(list.listLayout, 2, "LikeClickListener");
        assertEquals("0", like.getText().toString());
        // The like count changes locally at once, from 0 to 1, before the request completes; the
        // 500 ms idle lets the request finish before the reload.
        like.performClick();
        assertEquals("1", like.getText().toString());
        idle(500);
        // Clicking the loadingError view reloads the sheet, which builds new row views, so
        // assertNotSame proves the count of 1 came back from the server rather than from the old
        // view.
        list.dialog.findViewById(net.norlalin.keiko.R.id.loadingError).performClick();
        assertTrue(idleFor(() -> list.items.size() > 0, 10000));
        TextView reloaded = (TextView) find(list.listLayout, 2, "LikeClickListener");
        assertNotSame(like, reloaded);
        assertEquals("1", reloaded.getText().toString());
        reloaded.performClick();
        assertEquals("0", reloaded.getText().toString());
    }

    @Test
    public void writesAReplyThatAppearsAtTheBottom() {
        signIn(1);
        CommentList list = openThread();
        list.dialog.findViewById(net.norlalin.keiko.R.id.sendComment).performClick();
        CommentPanel panel = typeInto("Looking forward to volume two.");
        // With id 0, the search finds the composer's send control anywhere in the dialog by its
        // listener class alone.
        find(panel.dialog.getWindow().getDecorView(), 0, "CallbackClickListener").performClick();
        assertTrue(idleFor(() -> !panel.dialog.isShowing(), 10000));
        // The final child of the list layout is skipped; the new reply's row is expected just
        // before it and must carry a like listener.
        View last = list.listLayout.getChildAt(list.listLayout.getChildCount() - 2);
        assertNotNull(find(last, 0, "LikeClickListener"));
        list.reload();
        assertTrue(idleFor(() -> list.items.size() > 0, 10000));
        // After a reload, the title counts the original reply and the new one.
        assertEquals("2 replies", list.titleView.getText().toString());
    }

    @Test
    public void rowMenuCopiesAndReportsAnothersReply() {
        signIn(1);
        CommentList list = openThread();
        View row = list.listLayout.findViewById(2);
        // In the row menu as used here, id 1 is reply, id 2 is copy, id 3 is report and id 4 is
        // delete; delete (id 4) is absent for another user's reply.
        find(row, 0, "CommentMenuClickListener").performClick();
        assertTrue(app.stateHelper.dialog.isShowing());
        assertNull(app.stateHelper.dialog.findViewById(4));
        app.stateHelper.dialog.findViewById(2).performClick();
        assertEquals("Thank you for reading!", app.clipboardManager.getText().toString());
        find(row, 0, "CommentMenuClickListener").performClick();
        app.stateHelper.dialog.findViewById(1).performClick();
        assertTrue(app.historyStore.dialog.isShowing());
        // Choosing reply opens the composer with the quoted reply text shown in reply_to.
        assertEquals("Thank you for reading!", ((TextView) app.historyStore.dialog.findViewById(R.id.reply_to)).getText().toString());
        app.historyStore.dismissDialog();
        find(row, 0, "CommentMenuClickListener").performClick();
        app.stateHelper.dialog.findViewById(3).performClick();
        assertTrue(app.downloadManager.dialog.isShowing());
        app.downloadManager.confirmView.performClick();
        // An empty report reason keeps the dialog open and shows the can-not-be-empty toast; only
        // a non-empty reason submits and closes it.
        assertTrue(app.downloadManager.dialog.isShowing());
        assertEquals(app.activity.getString(R.string.report_reason_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        app.downloadManager.inputField.setText("spam");
        app.downloadManager.confirmView.performClick();
        assertFalse(app.downloadManager.dialog.isShowing());
        assertEquals(app.activity.getString(R.string.report_submitted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuDeletesOwnReply() {
        // User 2 wrote reply 2, so the menu offers delete (id 4) but not report (id 3).
        signIn(2);
        CommentList list = openThread();
        View row = list.listLayout.findViewById(2);
        find(row, 0, "CommentMenuClickListener").performClick();
        assertNull(app.stateHelper.dialog.findViewById(3));
        app.stateHelper.dialog.findViewById(4).performClick();
        assertTrue(app.pageManager.dialog.isShowing());
        app.pageManager.confirmView.performClick();
        // Confirming the delete hides the row immediately; the reload afterwards checks that the
        // server no longer returns it.
        assertEquals(View.GONE, row.getVisibility());
        idle(500);
        list.reload();
        assertTrue(idleFor(() -> list.titleView.getText().toString().startsWith("0"), 10000));
        assertNull(list.listLayout.findViewById(2));
    }

    @Test
    public void signedOutWriterIsSentToLogin() {
        // No signIn call, so writing is gated: the sheet closes, the composer never shows, and the
        // login page opens with a toast.
        CommentList list = openThread();
        list.dialog.findViewById(R.id.sendComment).performClick();
        assertFalse(list.dialog.isShowing());
        // The shown flag is checked first, so isShowing is only consulted on a dialog that was
        // actually opened.
        assertFalse(app.historyStore.shown && app.historyStore.dialog.isShowing());
        assertTrue(app.currentPage instanceof net.norlalin.keiko.page.LoginPage);
        assertEquals(app.activity.getString(R.string.refresh_to_show_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nickOpensAuthorsProfile() {
        signIn(1);
        CommentList list = openThread();
        // The listener named ReplyButtonClickListener on reply 2's row opens its author's profile
        // and closes the sheet.
        find(list.listLayout, 2, "ReplyButtonClickListener").performClick();
        assertTrue(app.currentPage instanceof UserProfilePage);
        assertFalse(list.dialog.isShowing());
        // the author of reply 2, Bob, with his own avatar
        assertEquals(2, field(app.currentPage, "userId"));
        assertTrue(field(app.currentPage, "avatarUrl").toString().contains("path=avatar/2.jpg"));
    }

    @Test
    public void avatarOpensAuthorsProfileAndTheSheetReturns() {
        signIn(1);
        CommentList list = openThread();
        ViewGroup row = (ViewGroup) list.listLayout.findViewById(2);
        // the pager lays the avatar into the row once the sheet is laid out
        assertTrue(idleFor(() -> row.getChildAt(row.getChildCount() - 1) instanceof android.widget.ImageView, 5000));
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertTrue(app.currentPage instanceof UserProfilePage);
        assertFalse(list.dialog.isShowing());
        assertEquals(2, field(app.currentPage, "userId"));
        idle(500);
        // Going back from the profile must bring the reply sheet back on screen.
        app.goBack();
        assertTrue(idleFor(() -> list.dialog.isShowing(), 5000));
    }
}
