package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About: version check on opening, the hidden code dialog and leaving test mode. */
public class AboutTest extends AppTest {

    @Test
    public void hiddenCodeEntersTestModeAndExitRestoresServer() {
        signIn(1);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        ShadowToast.reset();
        app.mainPage.myPage.rootView.findViewById(R.id.swiftView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof AboutPage && !app.suspended, 3000));
        AboutPage about = (AboutPage) app.currentPage;
        assertTrue(idleFor(() -> app.activity.getString(R.string.setting_05_2).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, about.debugInfoView.getVisibility());
        about.root.findViewById(R.id.about_website).performClick();
        assertEquals("android.intent.action.VIEW", shadowOf(app.activity).getNextStartedActivity().getAction());
        for (int i = 0; i < 5; i++) about.versionText.performClick();
        idle(300);
        ((EditText) app.downloadManager.dialog.findViewById(R.id.inputField)).setText("nope");
        app.downloadManager.confirmView.performClick();
        assertTrue(idleFor(() -> "无效的测试代码".equals(ShadowToast.getTextOfLatestToast()), 5000));
        for (int i = 0; i < 5; i++) about.versionText.performClick();
        idle(300);
        ((EditText) app.downloadManager.dialog.findViewById(R.id.inputField)).setText("test42");
        app.downloadManager.confirmView.performClick();
        assertTrue(idleFor(() -> app.settings.cirnoMode, 5000));
        assertEquals(View.VISIBLE, about.debugInfoView.getVisibility());
        assertEquals(0, app.settings.user.uid);
        app.pageManager.cancelDialog();
        about.root.findViewById(R.id.about_exit_test).performClick();
        idle(300);
        app.pageManager.confirmView.performClick();
        assertFalse(app.settings.cirnoMode);
        assertEquals(server.apiUrl(), app.settings.apiUrl);
        assertEquals(View.GONE, about.debugInfoView.getVisibility());
    }
}
