/*
 * Tests the profile tab (pager item 3) for a signed-in fixture user. It covers the refreshed
 * labels, the page each row opens, the daily check-in dialog, nickname editing and logout from the
 * editor, third-party binding, unread badges, recommendations, and the avatar pick, crop and
 * upload. openProfile signs in, launches, selects the tab and waits until the name label shows the
 * expected nickname, which marks the end of the refresh. The avatar test plays the gallery and
 * crop apps through Robolectric's ShadowActivity, taking each started intent and feeding back its
 * result.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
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

    /**
     * After the page check, it goes back and waits for the two-page stack so the next row click
     * starts from the profile tab. That last wait is not asserted.
     */
    private void opens(ProfilePage profile, int row, Class<?> page) {
        profile.rootView.findViewById(row).performClick();
        assertTrue(page.getSimpleName(), idleFor(() -> page.isInstance(app.currentPage) && !app.suspended, 3000));
        app.goBack();
        idleFor(() -> app.isTwoPageStack(), 3000);
    }

    @Test
    public void refreshShowsUserAndRowsOpenTheirPages() {
        ProfilePage profile = openProfile();
        // These are user 1's fixture values: signature, following count 1 and coin count 300.
        assertEquals("Reading by the window.", text(profile, R.id.intro));
        assertEquals("1", text(profile, R.id.flwNum));
        assertEquals("300", text(profile, R.id.coinNum));
        opens(profile, R.id.payView, WebViewFragment.class);
        opens(profile, R.id.fansView, DownloadPage.class);
        opens(profile, R.id.notificationView, CreditPage.class);
        opens(profile, R.id.rankView, CommentNoticePage.class);
        opens(profile, R.id.settingsView, NoticePage.class);
        opens(profile, R.id.medalView, MyMedalPage.class);
        opens(profile, R.id.orderView, UserProfilePage.class);
        opens(profile, R.id.wishView, SettingsPage.class);
        opens(profile, R.id.swiftView, AboutPage.class);
    }

    @Test
    public void checkInBoxSignsOnceADay() {
        ProfilePage profile = openProfile();
        int points = app.settings.user.points;
        // The profile card opens a check-in dialog held by app.coverLoader. Its day button must
        // mark the user signed today, raise the points and show signInText.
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
    public void editorSendsNickname() {
        ProfilePage profile = openProfile(3, "Carol");
        ProfileEditPage editor = openEditor(profile);
        assertEquals("Carol", editor.nickInput.getText().toString());
        // The new nickname is sent when the editor is left, and the profile's name label then
        // changes to it.
        editor.nickInput.setText("Caroline");
        app.goBack();
        assertTrue(idleFor(() -> "Caroline".equals(text(profile, R.id.name)), 5000));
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

    /** Logging out on a landscape screen wider than the bubble strip: the tab shows its login prompt. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void logOutOnWideScreenShowsLoginPrompt() {
        // The qualifiers give a 960dp-wide landscape screen. After logout on that screen, the name
        // label holds the profile_login_prompt string instead of a nickname.
        ProfilePage profile = openProfile();
        openEditor(profile).root.findViewById(R.id.profile_logout).performClick();
        idle(300);
        ((net.norlalin.keiko.lib.BaseDialog) app.activeOverlay).confirmView.performClick();
        assertTrue(idleFor(() -> app.isTwoPageStack(), 3000));
        assertEquals(app.activity.getString(R.string.profile_login_prompt), text(profile, R.id.name));
    }

    @Test
    public void wechatBoundFromProfileSignsInLater() {
        ProfilePage profile = openProfile();
        // Tapping the wechat icon binds the account, and a toast marks the end. After logout, the
        // login page's wechat icon must sign back in as uid 1, so the binding was kept by the
        // server.
        profile.rootView.findViewById(R.id.wechat).performClick();
        assertTrue(idleFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        app.settings.logout();
        profile.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof LoginPage && !app.suspended, 3000));
        ((LoginPage) app.currentPage).root.findViewById(R.id.wechat_icon).performClick();
        assertTrue(idleFor(() -> app.settings.user.uid == 1 && "Alice".equals(app.settings.user.nickname), 5000));
    }

    @Test
    public void unreadNoticesShowOnProfileAndNoticeTabs() {
        ProfilePage profile = openProfile();
        // Alice has one unread reply (type 1) and one unread system notice (type 0).
        assertEquals("1", text(profile, R.id.recommendNum));
        // The unread count also lights the badge on the main page's my tab.
        assertEquals(View.VISIBLE, app.mainPage.root.findViewById(R.id.keiko__main_my_badge).getVisibility());
        profile.rootView.findViewById(R.id.settingsView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof NoticePage && !app.suspended, 3000));
        android.widget.TextView badge = (android.widget.TextView) ((NoticePage) app.currentPage).root.findViewById(R.id.notice_second_tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Inside NoticePage, the second tab's badge shows 1.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void recommendationsRowListsBooks() {
        ProfilePage profile = openProfile();
        profile.rootView.findViewById(R.id.recommendView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BookSearchPage && !app.suspended, 3000));
        View books = ((BookSearchPage) app.currentPage).root.findViewById(R.id.booksTable);
        // The recommendations row opens a BookSearchPage whose table must come to hold books 101
        // and 104. The poll allows 10 s for the search.
        assertTrue(idleFor(() -> books.findViewWithTag(101) != null && books.findViewWithTag(104) != null, 10000));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        ProfilePage profile = openProfile();
        // The avatar icon opens a confirm dialog. Accepting it starts the picker intent, which the
        // shadow returns with a content uri as the chosen image.
        profile.rootView.findViewById(R.id.avatarIcon).performClick();
        idle(300);
        app.pageManager.confirmView.performClick();
        ShadowActivity activity = shadowOf(main.get());
        Intent pick = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The app answers the pick by starting a crop intent whose "output" extra names the file
        // to write.
        Intent crop = activity.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes the picture where it was asked to.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The crop result carries no data, so the app must read the file at the output path. The
        // resulting avatarUrl starts with "avatar/1-", which includes the uid.
        activity.receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(idleFor(() -> app.settings.user.avatarUrl.startsWith("avatar/1-"), 5000));
        String path = app.settings.user.avatarUrl;
        // The server keeps it: the profile's next refresh (myInfos) answers the same path.
        app.settings.user.avatarUrl = "";
        profile.refreshData();
        assertTrue(idleFor(() -> path.equals(app.settings.user.avatarUrl), 5000));
    }
}
