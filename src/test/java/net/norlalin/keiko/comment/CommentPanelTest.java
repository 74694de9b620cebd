/*
 * Drives the comment composer end to end from a book's comment page: the page loads its comments,
 * the send button opens the composer, and the test then uses its emoji pager, its draft keeping
 * and its length-dependent send controls before posting. The composer is reached through
 * app.historyStore, so every step reads and clicks the same CommentPanel instance. The steps must
 * run in this order, because the draft check relies on the composer having been closed and
 * reopened, and the final check relies on the review having been posted.
 */
package net.norlalin.keiko.comment;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.page.CommentFragment;

import org.junit.Test;

/** The comment composer (CommentPanel) as a book's comment page opens it. */
public class CommentPanelTest extends AppTest {

    /**
     * Depth-first search that reports whether any plain TextView or kRichText at or under root
     * contains the text; it stops at the first hit and returns false for a leaf that matches
     * neither type.
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof kRichText && ((kRichText) root).getText().contains(text)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void writesAReviewWithEmojiFromTheCommentPage() {
        signIn(1);
        launch();
        assertTrue(app.navigateTo(CommentFragment.class));
        CommentFragment page = (CommentFragment) app.currentPage;
        page.setBookInfo("The Quiet Harbor", "Mira", 101, 1, 1);
        // Comments arrive asynchronously, so the test polls for up to 10 seconds until a known
        // comment is on screen before it touches the send button.
        assertTrue(idleFor(() -> shows(page.root, "The fog scenes"), 10000));
        page.root.findViewById(R.id.sendButton).performClick();
        CommentPanel panel = app.historyStore;
        assertTrue(panel.dialog.isShowing());
        // the emoji pager: a face inserts its [name] tag, backspace takes the whole tag away
        panel.dialog.findViewById(R.id.comment_close_emoji).performClick();
        idle(300);
        assertEquals(View.VISIBLE, panel.emojiContainer.getVisibility());
        assertEquals(4, panel.pageCount);
        // Tapping face_0 on the first page inserts its whole bracketed tag, and one backspace
        // removes the tag as a single unit, leaving the field empty.
        panel.emojiPages[0].findViewById(R.drawable.face_0).performClick();
        assertEquals("[看我脸色]", panel.inputField.getText().toString());
        panel.emojiPages[0].findViewById(R.id.comment_backspace).performClick();
        assertEquals("", panel.inputField.getText().toString());
        // a closed composer keeps its text as the book's draft
        panel.inputField.setText("Half a thought");
        // Tapping the panel's own layout dismisses the dialog, and reopening from the page must
        // restore the unsent text.
        panel.dialog.findViewById(R.id.comment_panel).performClick();
        assertFalse(panel.dialog.isShowing());
        idle(200);
        page.root.findViewById(R.id.sendButton).performClick();
        assertEquals("Half a thought", panel.inputField.getText().toString());
        // below 200 characters the ring fills; at 200 the review switch replaces it
        StringBuilder text = new StringBuilder("[汗颜] A long look at the harbor.");
        panel.inputField.setText(text);
        // The short text stays under 200 characters, so the review switch is hidden; appending "
        // More." until the length reaches 200 makes it visible.
        assertEquals(View.GONE, panel.sendArea.getVisibility());
        while (text.length() < 200) text.append(" More.");
        panel.inputField.setText(text);
        assertEquals(View.VISIBLE, panel.sendArea.getVisibility());
        panel.sendArea.performClick();
        assertTrue(panel.anonymous);
        idle(600);
        panel.dialog.findViewById(R.id.send_comment_bar).performClick();
        assertTrue(idleFor(() -> !panel.dialog.isShowing(), 10000));
        // Setting the book info again reloads the page's comments, which is how the posted review
        // is shown to have reached the list.
        page.setBookInfo("The Quiet Harbor", "Mira", 101, 1, 1);
        assertTrue(idleFor(() -> shows(page.root, "A long look at the harbor"), 10000));
    }
}
