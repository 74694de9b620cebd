package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The profile tab: its refresh, check-in box and rows. */
public class ProfileTest extends AppTest {

    private ProfilePage openProfile() {
        return openProfile(1, "Alice");
    }

    private ProfilePage openProfile(int uid, String nick) {
        signIn(uid);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        ProfilePage profile = app.mainPage.myPage;
        assertTrue(idleFor(() -> nick.equals(text(profile, R.id.name)), 5000));
        return profile;
    }

    private static String text(ProfilePage profile, int id) {
        return ((android.widget.TextView) profile.rootView.findViewById(id)).getText().toString();
    }

    private void opens(ProfilePage profile, int row, Class<?> page) {
        profile.rootView.findViewById(row).performClick();
        assertTrue(page.getSimpleName(), idleFor(() -> page.isInstance(app.currentPage) && !app.suspended, 3000));
        app.goBack();
        idleFor(() -> app.isTwoPageStack(), 3000);
    }

    @Test
    public void refreshShowsUserAndRowsOpenTheirPages() {
        ProfilePage profile = openProfile();
        assertEquals("Reading by the window.", text(profile, R.id.intro));
        assertEquals("1", text(profile, R.id.flwNum));
        assertEquals("300", text(profile, R.id.coinNum));
        opens(profile, R.id.payView, WebViewFragment.class);
        opens(profile, R.id.fansView, DownloadPage.class);
        opens(profile, R.id.notificationView, CreditPage.class);
        opens(profile, R.id.rankView, CommentNoticePage.class);
        opens(profile, R.id.settingsView, NoticePage.class);
        opens(profile, R.id.medalView, pMyMedal.class);
        opens(profile, R.id.orderView, UserProfilePage.class);
        opens(profile, R.id.wishView, SettingsPage.class);
        opens(profile, R.id.swiftView, AboutPage.class);
    }

    @Test
    public void checkInBoxSignsOnceADay() {
        ProfilePage profile = openProfile();
        int points = app.settings.user.points;
        profile.profileCard.performClick();
        idle(300);
        app.coverLoader.dialog.findViewById(R.id.signPointsDayButton).performClick();
        assertTrue(idleFor(() -> app.settings.user.signedToday, 5000));
        assertTrue(app.settings.user.points > points);
        assertEquals(View.VISIBLE, profile.signInText.getVisibility());
    }

    private ProfileEditPage openEditor(ProfilePage profile) {
        profile.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof ProfileEditPage && !app.suspended, 3000));
        return (ProfileEditPage) app.currentPage;
    }

    @Test
    public void editorSendsNicknameAndSignature() {
        ProfilePage profile = openProfile(3, "Carol");
        ProfileEditPage editor = openEditor(profile);
        assertEquals("Carol", editor.nickInput.getText().toString());
        editor.nickInput.setText("Caroline");
        editor.signInput.setText("Reading by the sea.");
        app.goBack();
        assertTrue(idleFor(() -> "Caroline".equals(text(profile, R.id.name)), 5000));
        assertEquals("Reading by the sea.", app.settings.user.signature);
    }

    @Test
    public void logOutFromEditor() {
        ProfilePage profile = openProfile();
        ProfileEditPage editor = openEditor(profile);
        editor.root.findViewById(R.id.profile_logout).performClick();
        idle(300);
        ((net.norlalin.keiko.lib.BaseDialog) app.activeOverlay).confirmView.performClick();
        assertTrue(idleFor(() -> app.isTwoPageStack(), 3000));
        assertEquals(0, app.settings.user.uid);
        profile.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof LoginPage && !app.suspended, 3000));
    }

    @Test
    public void wechatBoundFromProfileSignsInLater() {
        ProfilePage profile = openProfile();
        profile.rootView.findViewById(R.id.wechat).performClick();
        assertTrue(idleFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        app.settings.logout();
        profile.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof LoginPage && !app.suspended, 3000));
        ((LoginPage) app.currentPage).root.findViewById(R.id.wechat_icon).performClick();
        assertTrue(idleFor(() -> app.settings.user.uid == 1 && "Alice".equals(app.settings.user.nickname), 5000));
    }
}
