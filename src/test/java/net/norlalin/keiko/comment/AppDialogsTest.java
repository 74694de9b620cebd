/*
 * Tests the dialogs the app raises by itself: the first-run agreement from SplashScreen, the
 * server agreement, the update prompt with its download, install and retry flow, a low refresh
 * rate notice, and the forced variants that cannot be put off. Dialogs are found in ShadowDialog's
 * list of shown dialogs by a view id they contain, and most steps wait with idleFor for the
 * server's replies.
 */
package net.norlalin.keiko.comment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.SplashScreen;
import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dialogs the app opens by itself: first-run and server agreements, the update prompt, the second step of a login. */
public class AppDialogsTest extends AppTest {

    @Test
    public void firstRunAgreementLinkDeclineAndAccept() {
        // Turns the first-run agreement back on, since pointAtServer turned it off, so that
        // setup() shows it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putBoolean("user_agreement", false).commit();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // cancelButton does not close the dialog; it starts an ACTION_VIEW intent for the
        // agreement page, and the intent's address is checked at the end.
        d.findViewById(R.id.cancelButton).performClick();
        Intent link = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        d.findViewById(R.id.dialog0).performClick();
        assertEquals(splash.get().getString(2131296370), ShadowToast.getTextOfLatestToast());
        // loginButton accepts: the dialog closes and the flag is stored synchronously.
        d.findViewById(R.id.loginButton).performClick();
        assertFalse(d.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).getBoolean("user_agreement", false));
        assertEquals("https://www.reader.example/page/agreement", link.getData().toString());
    }

    /** The showing dialog that holds a view with this id. */
    static Dialog shown(int id) {
        // Returns the first match in ShadowDialog's order, or null when none matches, which the
        // idleFor checks treat as "not yet".
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    static Dialog agreement() {
        return shown(R.id.accept);
    }

    @Test
    public void serverAgreementAcceptOrCloseWhenNotForced() {
        signIn(1);
        launch();
        assertTrue(idleFor(() -> agreement() != null, 10000));
        Dialog d = agreement();
        assertEquals("Terms of use, second edition", ((TextView) d.findViewById(R.id.msg_title)).getText().toString());
        // Closing an agreement that is not forced only hides it: heartbeatDisabled stays false.
        d.findViewById(R.id.dialog_close).performClick();
        assertFalse(d.isShowing());
        assertFalse(app.heartbeatDisabled);
        idle(200);
        // A new session task asks the server again, and since the agreement is still pending it
        // shows again.
        app.startSessionTask();
        assertTrue(idleFor(() -> agreement() != null, 10000));
        agreement().findViewById(R.id.accept).performClick();
        // Accepting removes the dialog at once, before any idling, and sets heartbeatDisabled.
        assertNull(agreement());
        assertTrue(app.heartbeatDisabled);
    }

    @Test
    public void updatePromptLaterThenDownloadAndInstall() {
        signIn(1);
        launch();
        assertTrue(idleFor(() -> app.updateDialog.dialog != null && app.updateDialog.dialog.isShowing(), 10000));
        // The message is built from the server's update info: version name, build 130 and a size
        // of 0.00MB.
        assertEquals("v1.3.0 (130) 0.00MB", ((TextView) app.updateDialog.dialog.findViewById(R.id.msg_text)).getText().toString());
        // txt_submit puts the update off and only hides the dialog; checkUpdate brings it back.
        app.updateDialog.dialog.findViewById(R.id.txt_submit).performClick();
        assertFalse(app.updateDialog.dialog.isShowing());
        app.checkUpdate();
        assertTrue(idleFor(() -> app.updateDialog.dialog.isShowing(), 10000));
        app.updateDialog.confirmView.performClick();
        Intent[] install = {null};
        // Polls the started activities and keeps only an ACTION_VIEW intent, skipping any other
        // activity started during the download.
        assertTrue(idleFor(() -> {
            Intent i = shadowOf(app.activity).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }, 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://net.norlalin.keiko.fileProvider/norlalin/update.apk", install[0].getData().toString());
        assertEquals(app.activity.getString(2131296765), ((TextView) app.updateDialog.dialog.findViewById(R.id.txt_progress)).getText().toString());
    }

    @Test
    public void threeFailedDownloadsOfferTheDownloadPage() throws Exception {
        signIn(1);
        launch();
        assertTrue(idleFor(() -> app.updateDialog.dialog != null && app.updateDialog.dialog.isShowing(), 10000));
        // With the server stopped, every download fails. The retry view appears after each
        // failure, l_failed starts the second and third tries, and after the third failure an
        // UpdateNoticeDialog becomes the active overlay, offering the download page instead.
        server.stop();
        app.updateDialog.confirmView.performClick();
        View retry = app.updateDialog.dialog.findViewById(R.id.txt_retry);
        for (int fail = 1; fail <= 3; fail++) {
            assertTrue(idleFor(() -> retry.getVisibility() == View.VISIBLE, 10000));
            if (fail < 3) app.updateDialog.dialog.findViewById(R.id.l_failed).performClick();
        }
        assertTrue(idleFor(() -> app.activeOverlay instanceof UpdateNoticeDialog, 5000));
        UpdateNoticeDialog notice = (UpdateNoticeDialog) app.activeOverlay;
        assertTrue(notice.dialog.isShowing());
        notice.dialog.findViewById(R.id.l_confirm).performClick();
        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().toString().endsWith("download/130.apk"));
        // Puts a running server back in the static field before teardown.
        server = ApiServer.start(0);
    }

    @Test
    public void lowRefreshRateNoticeShownUntilAccepted() throws Exception {
        // a 20 Hz screen
        java.lang.reflect.Method change = org.robolectric.shadows.ShadowDisplayManager.class
                .getDeclaredMethod("changeDisplay", int.class, java.util.function.Consumer.class);
        change.setAccessible(true);
        change.invoke(null, 0, (java.util.function.Consumer<org.robolectric.android.internal.DisplayConfig>) c ->
                c.supportedModes = new android.view.Display.Mode[] {new android.view.Display.Mode(c.modeId, c.logicalWidth, c.logicalHeight, 20f)});
        signIn(1);
        launch();
        assertTrue(idleFor(() -> shown(R.id.refresh_ok) != null, 5000));
        Dialog notice = shown(R.id.refresh_ok);
        assertEquals("Ref: 20.0 Hz", ((TextView) notice.findViewById(R.id.msg_text)).getText().toString());
        notice.findViewById(R.id.refresh_ok).performClick();
        assertFalse(notice.isShowing());
        // A new AppPreferences reads the stored flag, so the acceptance must have been saved, not
        // just held in memory.
        assertTrue(new AppPreferences(RuntimeEnvironment.getApplication()).refreshRateIgnored);
    }

    @Test
    public void closingAForcedAgreementClosesTheApp() throws Exception {
        launch();
        // as HomeLoadCallback binds the server's reply
        assertTrue(app.tryOpenOverlay(AgreementPage.class));
        AgreementPage page = (AgreementPage) app.activeOverlay;
        // The same agreement shape the server sends, with force set to true.
        page.bindAgreement(app.container, new org.json.JSONObject("{\"id\":\"a3\",\"title\":\"Terms\",\"about\":\"New terms\",\"link\":\"\",\"force\":true}"), null);
        // A close on a forced agreement keeps the dialog showing, shows cannot_ignore and finishes
        // the activity.
        page.dialog.findViewById(R.id.dialog_close).performClick();
        assertTrue(page.dialog.isShowing());
        assertEquals(app.activity.getString(R.string.cannot_ignore), ShadowToast.getTextOfLatestToast());
        assertTrue(idleFor(() -> app.activity.isFinishing(), 5000));
    }

    @Test
    public void aRequiredUpdateCannotBePutOff() throws Exception {
        signIn(1);
        launch();
        assertTrue(idleFor(() -> app.updateDialog.dialog != null && app.updateDialog.dialog.isShowing(), 10000));
        // Dismisses the first dialog so that showUpdateDialog builds it again from updateInfo.
        app.updateDialog.dismissDialog();
        idle(200);
        // the server's reply for a build that may not be skipped
        app.updateInfo.put("ignoreable", false);
        // With ignoreable false, the rebuilt dialog hides both txt_submit and dialog_close.
        app.showUpdateDialog();
        assertTrue(idleFor(() -> app.updateDialog.dialog.isShowing(), 5000));
        assertEquals(View.GONE, app.updateDialog.dialog.findViewById(R.id.txt_submit).getVisibility());
        assertEquals(View.GONE, app.updateDialog.dialog.findViewById(R.id.dialog_close).getVisibility());
    }
}
