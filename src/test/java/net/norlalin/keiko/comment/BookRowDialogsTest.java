/*
 * Tests dialogs opened from a book's page and from a collection list: monthly tickets, coin
 * rewards, the cover gallery, the spoiler warning and the long-press preview. Each test signs in,
 * launches, navigates to a page and clicks views found by R ids or literal numbers. The dialogs
 * are reached through app fields such as tagStore, searchHelper, bookmarkStore and shelfManager.
 * Results are read from dialog views, toasts and app.settings after waiting for the server's
 * replies on the main looper.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The monthly ticket and reward dialogs, opened from the rows of a book's page. */
public class BookRowDialogsTest extends AppTest {

    /** Alice, signed in as a login leaves her: 2 tickets, 800 ink, 300 coins. */
    BookDetailPage openBookAsAlice() {
        signIn(1);
        // Overwrites the user_info that signIn wrote, adding the balances the dialogs read:
        // tickets 2, points 800, coins 300.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putString("user_info", "{\"uid\":1,\"phone\":\"13800000001\",\"tickets\":2,\"points\":800,\"coins\":300}").commit();
        launch();
        assertTrue(app.navigateTo(BookDetailPage.class));
        BookDetailPage page = (BookDetailPage) app.currentPage;
        // setBookId loads book 101 from the server; the wait below is on a view that turns visible
        // only after that reply.
        page.setBookId(101);
        assertTrue(idleFor(() -> page.root.findViewById(2131034168).getVisibility() == View.VISIBLE, 10000));
        return page;
    }

    @Test
    public void ticketRowVotesWithATicket() {
        BookDetailPage page = openBookAsAlice();
        page.root.findViewById(2131034676).performClick();
        assertTrue(app.tagStore.dialog.isShowing());
        TextView count = app.tagStore.dialog.findViewById(R.id.ticketCountText);
        // The count comes from user_info's tickets, 2.
        assertTrue(count.getText().toString().startsWith("2 "));
        app.tagStore.confirmView.performClick();
        // The confirm view is disabled right after the tap, before any reply; the dialog then
        // closes on the reply with the success toast.
        assertFalse(app.tagStore.confirmView.isEnabled());
        assertTrue(idleFor(() -> !app.tagStore.dialog.isShowing(), 10000));
        assertEquals(app.activity.getString(R.string.ticket_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketDialogActionButtonClaimsThisMonthsTicketsOnce() {
        BookDetailPage page = openBookAsAlice();
        page.root.findViewById(2131034676).performClick();
        View claim = app.tagStore.dialog.findViewById(R.id.ticketActionButton);
        claim.performClick();
        TextView count = app.tagStore.dialog.findViewById(R.id.ticketCountText);
        // Claiming raises the count from 2 to 5 and hides the claim button.
        assertTrue(idleFor(() -> count.getText().toString().startsWith("5 "), 10000));
        assertEquals(View.GONE, claim.getVisibility());
        app.tagStore.dismissDialog();
        page.root.findViewById(2131034676).performClick();
        claim.performClick();
        // A second claim in the same month gets the refusal text the server sends, shown as a
        // toast.
        assertTrue(idleFor(() -> "本月月票已领取".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void rewardRowSendsCoins() {
        BookDetailPage page = openBookAsAlice();
        page.root.findViewById(2131034170).performClick();
        assertTrue(app.searchHelper.dialog.isShowing());
        TextView balance = app.searchHelper.dialog.findViewById(R.id.coin_text);
        // The balance comes from user_info's coins, 300.
        assertTrue(balance.getText().toString().startsWith("300 "));
        app.searchHelper.dialog.findViewById(R.id.ci_amount_1).performClick();
        // ci_amount_1 selects 90, so after the reply the user's coin count is 300 - 90 = 210.
        assertEquals(90, app.searchHelper.amount);
        app.searchHelper.confirmView.performClick();
        assertTrue(idleFor(() -> !app.searchHelper.dialog.isShowing(), 10000));
        assertEquals(app.activity.getString(R.string.ci_success), ShadowToast.getTextOfLatestToast());
        assertEquals(210, app.settings.user.coinCount);
    }

    @Test
    public void coverOpensGalleryViewerRotateSaveAndBack() throws Exception {
        BookDetailPage page = openBookAsAlice();
        // the cover as an earlier visit left it in the image cache
        java.lang.reflect.Field urls = BookDetailPage.class.getDeclaredField("imageUrls");
        urls.setAccessible(true);
        for (Object url : (java.util.List) urls.get(page))
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().save((String) url,
                    android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888));
        page.blurCoverView.performClick();
        net.norlalin.keiko.comment.PhotoGalleryDialog gallery = app.bookmarkStore;
        assertTrue(gallery.dialog.isShowing());
        android.view.ViewGroup grid = gallery.dialog.findViewById(R.id.full_container);
        assertTrue(idleFor(() -> grid.getChildCount() > 0, 5000));
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        View viewer = gallery.dialog.findViewById(R.id.full_viewer);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        TextView indicator = gallery.dialog.findViewById(R.id.page_indicator);
        assertEquals("1/2", indicator.getText().toString());
        // The indicator wraps around: next on 2/2 goes back to 1/2.
        gallery.dialog.findViewById(R.id.full_next).performClick();
        assertEquals("2/2", indicator.getText().toString());
        gallery.dialog.findViewById(R.id.full_next).performClick();
        assertEquals("1/2", indicator.getText().toString());
        View rotate = gallery.dialog.findViewById(R.id.full_zoom);
        // Rotation waits until the image has loaded and full_zoom is enabled; a quarter turn of
        // the 40x60 bitmap is 60 wide.
        assertTrue(idleFor(() -> rotate.isEnabled(), 5000));
        rotate.performClick();
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) gallery.dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        gallery.dialog.findViewById(R.id.full_download).performClick();
        assertEquals(app.activity.getString(2131296466), ShadowToast.getTextOfLatestToast());
        // The first back key only closes the full viewer and leaves the gallery open; the second
        // closes the gallery.
        gallery.dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, viewer.getVisibility());
        assertTrue(gallery.dialog.isShowing());
        gallery.dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(gallery.dialog.isShowing());
    }

    @Test
    public void spoilerWarningRememberedThenIllustrations() {
        BookDetailPage page = openBookAsAlice();
        page.root.findViewById(2131034141).performClick();
        net.norlalin.keiko.comment.SpoilerDialog spoiler = (net.norlalin.keiko.comment.SpoilerDialog) app.activeOverlay;
        assertTrue(spoiler.dialog.isShowing());
        // l_spoiler stores skipSpoilerWarning at once, before confirm is tapped.
        spoiler.dialog.findViewById(R.id.l_spoiler).performClick();
        assertTrue(app.settings.settings.skipSpoilerWarning);
        spoiler.confirmView.performClick();
        assertFalse(spoiler.dialog.isShowing());
        assertTrue(idleFor(() -> app.bookmarkStore.dialog != null && app.bookmarkStore.dialog.isShowing(), 10000));
        app.bookmarkStore.dismissDialog();
        // Lets the dismissal finish before the row is clicked again.
        idle(300);
        // With the warning remembered, the row opens the gallery directly and the spoiler dialog
        // stays closed.
        page.root.findViewById(2131034141).performClick();
        assertTrue(idleFor(() -> app.bookmarkStore.dialog.isShowing(), 10000));
        assertFalse(spoiler.dialog.isShowing());
    }

    @Test
    public void previewFromCollectionTogglesFavouriteSharesAndReads() {
        signIn(1);
        launch();
        assertTrue(app.navigateTo(BookSearchPage.class));
        BookSearchPage list = (BookSearchPage) app.currentPage;
        // Lists collection c1. Each row's view id is its book id, so 101 is book 101, and the wait
        // holds until its long click is set.
        list.setSource(2131034411, "Letters and Lights", "c1");
        assertTrue(idleFor(() -> list.root.findViewById(101) != null && list.root.findViewById(101).isLongClickable(), 10000));
        list.root.findViewById(101).performLongClick();
        // The preview is the BookDetailPage from the comment package, reached through
        // app.shelfManager, not this package's page class.
        net.norlalin.keiko.comment.BookDetailPage preview = app.shelfManager;
        assertTrue(preview.dialog.isShowing());
        TextView title = preview.dialog.findViewById(R.id.title);
        View fav = preview.dialog.findViewById(R.id.favoriteIcon);
        assertTrue(idleFor(() -> "0".equals(fav.getTag()) && fav.isEnabled(), 10000));
        assertEquals("The Quiet Harbor", title.getText().toString());
        // Each tap disables the icon until the server replies, so each wait needs both the new tag
        // and the icon enabled again.
        preview.dialog.findViewById(R.id.favoriteButton).performClick();
        assertTrue(idleFor(() -> "1".equals(fav.getTag()) && fav.isEnabled(), 10000));
        assertFalse(app.settings.favorites.isActive(101));
        preview.dialog.findViewById(R.id.favoriteButton).performClick();
        assertTrue(idleFor(() -> "0".equals(fav.getTag()) && fav.isEnabled(), 10000));
        assertTrue(app.settings.favorites.isActive(101));
        preview.dialog.findViewById(R.id.shareButton).performClick();
        assertTrue(app.readingStats.dialog.isShowing());
        app.readingStats.dialog.findViewById(R.id.serviceCopy).performClick();
        // serviceCopy puts a link containing the book id 101 on the clipboard.
        assertTrue(app.clipboardManager.getText().toString().contains("https://www.bookshelf.example/book/101.html"));
        // Another service button closes the share dialog.
        app.readingStats.dialog.findViewById(R.id.serviceWechat).performClick();
        assertFalse(app.readingStats.dialog.isShowing());
        // Reading closes the preview and leaves a book page as the current page.
        preview.dialog.findViewById(R.id.readButton).performClick();
        assertFalse(preview.dialog.isShowing());
        assertTrue(app.currentPage instanceof BookDetailPage);
    }

    @Test
    public void previewShareTappedBeforeTheBookInfoArrivesDoesNothing() {
        launch();
        assertTrue(app.navigateTo(BookSearchPage.class));
        BookSearchPage list = (BookSearchPage) app.currentPage;
        list.setSource(2131034411, "Letters and Lights", "c1");
        assertTrue(idleFor(() -> list.root.findViewById(101) != null && list.root.findViewById(101).isLongClickable(), 10000));
        list.root.findViewById(101).performLongClick();
        app.shelfManager.dialog.findViewById(R.id.shareButton).performClick();
        // Share before the book info arrives opens nothing; readingStats.dialog may still be null
        // because it was never built.
        assertTrue(app.readingStats.dialog == null || !app.readingStats.dialog.isShowing());
    }
}
