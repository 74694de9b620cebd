/*
 * Opens each dialog through the on-screen control that opens it in the app, then checks both the
 * dialog's own state and its effect on the owning page or on app.settings. The dialogs are reached
 * through fields on app, and each test reads and clicks the same instance that the screen used.
 * Steps that hit the network are followed by idleFor polling, and steps that close one screen and
 * reopen another are separated by short idle calls.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.*;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dialogs of comment/, each opened by the view of the screen that opens it in the app. */
public class ScreenDialogsTest extends AppTest {

    @Test
    public void bookshelfSearchBoxFiltersByKeyword() {
        signIn(1);
        launch();
        FavoritePage shelf = app.mainPage.bookshelfPage;
        // Submitting the search through the keyboard's search action, rather than a button, closes
        // the box and switches the bookshelf into keyword mode with the typed keyword.
        app.activity.findViewById(R.id.enter_search).performClick();
        assertTrue(app.chapterLoader.dialog.isShowing());
        EditText input = app.chapterLoader.dialog.findViewById(R.id.searchInput);
        input.setText("Harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(app.chapterLoader.dialog.isShowing());
        assertTrue(shelf.keywordSearch);
        assertEquals("Harbor", shelf.keyword);
    }

    @Test
    public void iconMenuDeleteAsksInNoticeDialogFirst() {
        signIn(1);
        launch();
        assertTrue(app.navigateTo(CommentFragment.class));
        CommentFragment page = (CommentFragment) app.currentPage;
        // The comments are loaded for the signed-in user, so a long press on comment 1 offers a
        // two-entry menu whose id 2 entry is delete.
        page.setBookInfo("The Quiet Harbor", "Mira", 101, 2, 2);
        assertTrue(idleFor(() -> page.listLayout.findViewById(1) != null, 10000));
        page.listLayout.findViewById(1).performLongClick();
        assertTrue(app.userSession.dialog.isShowing());
        assertEquals(2, app.userSession.menuContainer.getChildCount());
        app.userSession.menuContainer.findViewById(2).performClick();
        assertFalse(app.userSession.dialog.isShowing());
        assertTrue(app.pageManager.dialog.isShowing());
        // Closing the confirmation with dialog_close must delete nothing, which shows up as no
        // toast at all; only the second attempt, ending in confirmView, deletes the comment and
        // hides its row.
        app.pageManager.dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(app.pageManager.dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        page.listLayout.findViewById(1).performLongClick();
        app.userSession.menuContainer.findViewById(2).performClick();
        app.pageManager.confirmView.performClick();
        assertFalse(app.pageManager.dialog.isShowing());
        assertEquals(app.activity.getString(R.string.comment_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.listLayout.findViewById(1).getVisibility());
    }

    @Test
    public void signBoxSignedElsewhereToday() {
        signIn(1);
        launch();
        int[] replies = {0};
        // The sign request is sent directly through the client before the profile card opens, so
        // the server already holds today's sign while the app still shows the button enabled.
        new net.norlalin.keiko.lib.ApiClient().requestByName("sign", "{}", new net.norlalin.keiko.lib.JsonResponseHandler() {
            @Override
            public void onResponse(org.json.JSONObject json) {
                replies[0]++;
            }
        });
        assertTrue(idleFor(() -> replies[0] == 1, 5000));
        app.mainPage.myPage.profileCard.performClick();
        View sign = app.coverLoader.dialog.findViewById(R.id.signPointsDayButton);
        assertTrue(sign.isEnabled());
        sign.performClick();
        assertTrue(idleFor(() -> app.settings.user.signedToday, 5000));
        // Tapping sign then receives the server's already-signed reply, which is shown as a toast
        // and still marks the user as signed today.
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(app.activity.getString(R.string.checkedIn), ((TextView) app.coverLoader.dialog.findViewById(R.id.signStatusText)).getText().toString());
    }

    @Test
    public void signBoxSendsAnUnboundUserToBindingAndBack() {
        signIn(1);
        launch();
        app.mainPage.myPage.profileCard.performClick();
        // Without a bound account, the ticket button reads goBind and leads to BindAccountPage;
        // going back reopens the sign box.
        TextView ticket = app.coverLoader.dialog.findViewById(R.id.ticketBoxButton);
        assertEquals(app.activity.getString(R.string.goBind), ticket.getText().toString());
        ticket.performClick();
        assertFalse(app.coverLoader.dialog.isShowing());
        assertTrue(app.currentPage instanceof BindAccountPage);
        idle(500);
        app.goBack();
        assertTrue(idleFor(() -> app.coverLoader.dialog.isShowing(), 5000));
    }

    @Test
    public void countryPickerSelectsARow() {
        signIn(1);
        launch();
        assertTrue(app.navigateTo(ResetPasswordPage.class));
        ResetPasswordPage page = (ResetPasswordPage) app.currentPage;
        idle(500);
        page.root.findViewById(R.id.countrySelectorView).performClick();
        assertTrue(app.pageCache.dialog.isShowing());
        // The picker opens with 86 selected; tapping row 1 selects 852, confirming writes +852 to
        // the page, and reopening keeps 852 selected.
        assertEquals("86", app.pageCache.selectedKey);
        app.pageCache.itemContainer.getChildAt(1).performClick();
        assertEquals("852", app.pageCache.selectedKey);
        app.pageCache.confirmView.performClick();
        assertFalse(app.pageCache.dialog.isShowing());
        assertEquals("+852", page.countryCodeView.getText().toString());
        idle(300);
        page.root.findViewById(R.id.countrySelectorView).performClick();
        assertEquals("852", app.pageCache.selectedKey);
    }

    @Test
    public void signBoxSignsOnceAndExchangesTicket() {
        signIn(1);
        // as a login stores it: the account has a phone bound
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putString("user_info", "{\"uid\":1,\"phone\":\"13800000001\"}").commit();
        launch();
        ProfilePage my = app.mainPage.myPage;
        assertTrue(idleFor(() -> app.settings.user.uid == 1, 5000));
        my.profileCard.performClick();
        assertTrue(app.coverLoader.dialog.isShowing());
        View sign = app.coverLoader.dialog.findViewById(R.id.signPointsDayButton);
        TextView ticket = app.coverLoader.dialog.findViewById(R.id.ticketBoxButton);
        assertTrue(idleFor(() -> sign.isEnabled(), 5000));
        sign.performClick();
        assertTrue(idleFor(() -> app.settings.user.signedToday, 5000));
        assertFalse(sign.isEnabled());
        // After one sign, the test expects 4 sign days; exchanging the ticket leaves 5 tickets and
        // disables both buttons.
        assertEquals(4, app.settings.user.signDays);
        assertTrue(ticket.isEnabled());
        ticket.performClick();
        assertTrue(idleFor(() -> !app.settings.user.ticketAvailable, 5000));
        assertEquals(5, app.settings.user.tickets);
        assertFalse(ticket.isEnabled());
    }

    @Test
    public void loginAsksSecondStepAndVerifies() {
        launch();
        assertTrue(app.navigateTo(LoginPage.class));
        idle(300);
        LoginPage login = (LoginPage) app.currentPage;
        // phone_login_hint switches the page to the username and password form; this account
        // triggers the second-step verification dialog.
        login.root.findViewById(R.id.phone_login_hint).performClick();
        login.usernameInput.setText("carol@community.example");
        login.passwordInput.setText("carol-pass");
        login.passwordSubmitButton.performClick();
        net.norlalin.keiko.comment.VerificationDialog v = app.syncManager;
        assertTrue(idleFor(() -> v.dialog != null && v.dialog.isShowing(), 10000));
        EditText address = v.dialog.findViewById(R.id.et_input);
        address.setText("carol@community.example");
        v.dialog.findViewById(R.id.txt_btn).performClick();
        EditText code = v.dialog.findViewById(R.id.et_sub_input);
        assertEquals(View.GONE, code.getVisibility());
        // The code field stays hidden until the send-code request returns, and the test then
        // enters the code the server last issued for that address.
        assertTrue(idleFor(() -> code.getVisibility() == View.VISIBLE, 10000));
        code.setText(server.lastCode("carol@community.example"));
        v.dialog.findViewById(R.id.txt_action).performClick();
        assertTrue(idleFor(() -> !v.dialog.isShowing(), 10000));
        assertEquals(app.activity.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileLogoutDialogTogglesNightModeThenLogsOut() {
        signIn(1);
        launch();
        assertTrue(app.navigateTo(ProfileEditPage.class));
        ProfileEditPage page = (ProfileEditPage) app.currentPage;
        idle(500);
        page.root.findViewById(R.id.profile_logout).performClick();
        net.norlalin.keiko.comment.LogoutDialog d = (net.norlalin.keiko.comment.LogoutDialog) app.activeOverlay;
        assertTrue(d.dialog.isShowing());
        boolean night = app.settings.style.nightMode;
        d.dialog.findViewById(R.id.nightToggle).performClick();
        // The night toggle takes effect both in memory and in AppPreferences reloaded from disk;
        // confirming then logs out, which leaves uid at 0.
        assertEquals(!night, app.settings.style.nightMode);
        assertEquals(!night, new AppPreferences(RuntimeEnvironment.getApplication()).style.nightMode);
        d.confirmView.performClick();
        assertFalse(d.dialog.isShowing());
        assertEquals(0, app.settings.user.uid);
    }

    @Test
    public void readerBorderPreviewFollowsSeekBars() {
        launch();
        net.norlalin.keiko.comment.ReaderBorderDialog d = app.shareHelper;
        // The border dialog is shown directly on app.container, with no opening screen, and its
        // seek bars start from the saved margins.
        d.show(app.container, null);
        assertTrue(d.dialog.isShowing());
        android.widget.SeekBar vertical = d.dialog.findViewById(R.id.verticalBorderSeek);
        assertEquals(app.settings.style.verticalMargin, vertical.getProgress());
        // The listener is called directly with fromUser true; a progress of 30 sets verticalMargin
        // to 30 and sizes both preview bars to 50 dp, e.g. 50 px at a density of 1.0, truncated by
        // the int cast.
        org.robolectric.Shadows.shadowOf(vertical).getOnSeekBarChangeListener().onProgressChanged(vertical, 30, true);
        assertEquals(30, d.verticalMargin);
        assertEquals((int) (50 * app.displayMetrics.density), d.dialog.findViewById(R.id.topBorder).getLayoutParams().height);
        assertEquals((int) (50 * app.displayMetrics.density), d.dialog.findViewById(R.id.bottomBorder).getLayoutParams().height);
        android.widget.SeekBar horizontal = d.dialog.findViewById(R.id.horizontalBorderSeek);
        org.robolectric.Shadows.shadowOf(horizontal).getOnSeekBarChangeListener().onProgressChanged(horizontal, 5, true);
        assertEquals(5, d.horizontalMargin);
        // A horizontal progress of 5 gives a left preview bar 15 dp wide, converted with the same
        // density multiply and truncation.
        assertEquals((int) (15 * app.displayMetrics.density), d.dialog.findViewById(R.id.leftBorder).getLayoutParams().width);
    }
}
