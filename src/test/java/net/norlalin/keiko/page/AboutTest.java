/*
 * Drives the real pages through the AppTest helpers, which sign in, launch, idle and wait with a
 * time limit. The first test goes from the me tab, page 3, to AboutPage. There it checks the toast
 * shown on opening and the website intent, then opens the input dialog with five taps on the
 * version text. It tries a rejected code and then an accepted one, and leaves test mode through a
 * confirmation on pageManager. The second test sets cirno_mode in the preferences before launch,
 * so the debug row is visible at once, and checks the text of DebugInfoPage and its copy to the
 * clipboard.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About: version check on opening, the hidden code dialog and leaving test mode. */
public class AboutTest extends AppTest {

    @Test
    public void hiddenCodeEntersTestModeAndExitRestoresServer() {
        signIn(1);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        // Clears older toasts so the wait below can only match the toast raised by opening
        // AboutPage.
        ShadowToast.reset();
        app.mainPage.myPage.rootView.findViewById(R.id.swiftView).performClick();
        // Waiting for suspended to turn false makes sure the page transition has finished before
        // the page's views are used.
        assertTrue(idleFor(() -> app.currentPage instanceof AboutPage && !app.suspended, 3000));
        AboutPage about = (AboutPage) app.currentPage;
        assertTrue(idleFor(() -> app.activity.getString(R.string.setting_05_2).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, about.debugInfoView.getVisibility());
        about.root.findViewById(R.id.about_website).performClick();
        assertEquals("android.intent.action.VIEW", shadowOf(app.activity).getNextStartedActivity().getAction());
        // Five taps on the version text open the input dialog that downloadManager holds;
        // idle(300) lets it appear before its field is filled.
        for (int i = 0; i < 5; i++) about.versionText.performClick();
        idle(300);
        ((EditText) app.downloadManager.dialog.findViewById(R.id.inputField)).setText("nope");
        app.downloadManager.confirmView.performClick();
        // A rejected code only raises this toast and leaves cirnoMode off.
        assertTrue(idleFor(() -> "无效的测试代码".equals(ShadowToast.getTextOfLatestToast()), 5000));
        for (int i = 0; i < 5; i++) about.versionText.performClick();
        idle(300);
        ((EditText) app.downloadManager.dialog.findViewById(R.id.inputField)).setText("test42");
        app.downloadManager.confirmView.performClick();
        assertTrue(idleFor(() -> app.settings.cirnoMode, 5000));
        assertEquals(View.VISIBLE, about.debugInfoView.getVisibility());
        // Entering test mode turns on the debug row and also signs the user out, so the uid drops
        // to 0.
        assertEquals(0, app.settings.user.uid);
        app.pageManager.cancelDialog();
        about.root.findViewById(R.id.about_exit_test).performClick();
        idle(300);
        // Confirming the exit dialog turns cirnoMode off, sets apiUrl back to the server URL that
        // wire stored, and hides the debug row again.
        app.pageManager.confirmView.performClick();
        assertFalse(app.settings.cirnoMode);
        assertEquals(server.apiUrl(), app.settings.apiUrl);
        assertEquals(View.GONE, about.debugInfoView.getVisibility());
    }

    @Test
    public void debugInfoPingsHostsListsDeviceInfoAndCopiesIt() {
        signIn(1);
        // Committing the flag before launch lets the new settings start in test mode without the
        // hidden dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putBoolean("cirno_mode", true).commit();
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        app.mainPage.myPage.rootView.findViewById(R.id.swiftView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof AboutPage && !app.suspended, 3000));
        AboutPage about = (AboutPage) app.currentPage;
        assertEquals(View.VISIBLE, about.debugInfoView.getVisibility());
        about.root.findViewById(R.id.about_debug_info).performClick();
        idle(300);
        app.pageManager.confirmView.performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof DebugInfoPage, 3000));
        DebugInfoPage page = (DebugInfoPage) app.currentPage;
        // Every host is pinged (here each fails: no ping, or no such host), then the device info follows.
        assertTrue(idleFor(() -> page.debugInfoView.getText().toString().endsWith("END OF DEBUGINFO =========="), 120000));
        String text = page.debugInfoView.getText().toString();
        // The page shows the token as Base64 with line breaks removed, so the expected line is
        // built the same way.
        String token = Base64.encodeToString(app.settings.user.token.getBytes(), Base64.DEFAULT).replace("\n", "");
        assertTrue(text.contains("\nkeiko_token = " + token + "\n"));
        // The order is fixed: the B line comes before the q line, and both come before keiko_uid.
        assertTrue(text.indexOf("\nB = ") < text.indexOf("\nq = "));
        assertTrue(text.indexOf("\nq = ") < text.indexOf("\nkeiko_uid = 1\n"));
        page.root.findViewById(R.id.copy_debug_info).performClick();
        assertEquals(text, app.clipboardManager.getText().toString());
    }
}
