/*
 * Opens the profile editor from the profile tab's top row for a chosen fixture uid, then works
 * each row. The signature is edited on its own page. Gender is picked in a dialog, and the email
 * is bound with the six-digit code that the test server records. The password is changed and then
 * used to sign in again. The edits show in the editor at once, while app.settings.user only
 * reflects them after the editor is left with goBack, which is why each test waits on settings
 * after going back.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** The profile editor's rows: signature, gender, email and password. */
public class ProfileEditTest extends AppTest {

    private ProfileEditPage openEditor(int uid) {
        signIn(uid);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        // Any non-empty nickname counts, so the helper works for every fixture uid without knowing
        // the name.
        assertTrue(idleFor(() -> app.settings.user.nickname.length() > 0, 5000));
        app.mainPage.myPage.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof ProfileEditPage && !app.suspended, 3000));
        return (ProfileEditPage) app.currentPage;
    }

    private <T> T tap(ProfileEditPage editor, int row, Class<T> page) {
        editor.root.findViewById(row).performClick();
        // The page's simple name is the failure message, so a timeout says which page never
        // appeared.
        assertTrue(page.getSimpleName(), idleFor(() -> page.isInstance(app.currentPage) && !app.suspended, 3000));
        return page.cast(app.currentPage);
    }

    private boolean onTop(ProfileEditPage editor) {
        // The editor counts as back on top only when its root is the top view and no page
        // transition is running.
        return app.getTopView() == editor.root && !app.suspended;
    }

    @Test
    public void signatureEditedOnItsPage() {
        ProfileEditPage editor = openEditor(1);
        SignatureEditPage memo = tap(editor, R.id.profile_sign_row, SignatureEditPage.class);
        assertEquals("Reading by the window.", memo.signatureEdit.getText().toString());
        memo.signatureEdit.setText("Reading by the sea.");
        // The quit button returns to the editor and carries the new text into signText. The stored
        // signature changes only after the editor is left, as the wait after goBack checks.
        memo.root.findViewById(R.id.signmemo_quit).performClick();
        assertTrue(idleFor(() -> onTop(editor), 3000));
        assertEquals("Reading by the sea.", editor.signText.getText().toString());
        app.goBack();
        assertTrue(idleFor(() -> "Reading by the sea.".equals(app.settings.user.signature), 5000));
    }

    @Test
    public void genderPickedShowsOnUserPage() {
        ProfileEditPage editor = openEditor(2);
        assertEquals("Male", editor.genderText.getText().toString());
        editor.root.findViewById(R.id.profile_gender_row).performClick();
        idle(300);
        // The gender dialog lives in app.pageCache. The item with view id 1 is chosen, and confirm
        // shows the label "Female". After leaving the editor, settings store gender as 2.
        app.pageCache.itemContainer.findViewById(1).performClick();
        app.pageCache.confirmView.performClick();
        assertEquals("Female", editor.genderText.getText().toString());
        app.goBack();
        assertTrue(idleFor(() -> app.settings.user.gender == 2, 5000));
        // The user's own page, reached from orderView, must then show the female icon, proving the
        // change reached the server.
        app.mainPage.myPage.rootView.findViewById(R.id.orderView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof UserProfilePage && !app.suspended, 3000));
        View female = ((UserProfilePage) app.currentPage).root.findViewById(R.id.genderFemaleIcon);
        assertTrue(idleFor(() -> female.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void emailBoundFromItsRow() {
        ProfileEditPage editor = openEditor(4);
        // User 4 has no email, so the row shows the notbind string.
        assertEquals(app.activity.getString(R.string.notbind), editor.emailText.getText().toString());
        BindAccountPage bind = tap(editor, R.id.profile_email_row, BindAccountPage.class);
        bind.emailInput.setText("dave@qq.com");
        bind.submitButton.performClick();
        // Submitting the email reveals the code boxes, and a focused, shown box means the code was
        // sent. server.lastCode reads back the code the test server issued for that address.
        assertTrue(idleFor(() -> bind.focusedCodeBox != null && bind.focusedCodeBox.isShown(), 5000));
        String code = server.lastCode("dave@qq.com");
        EditText[] boxes = {bind.codeBox1, bind.codeBox2, bind.codeBox3, bind.codeBox4, bind.codeBox5, bind.codeBox6};
        // Each box gets one character of the code. No submit button is clicked, so filling the
        // sixth box alone must complete the binding and return to the editor.
        for (int i = 0; i < 6; i++) boxes[i].setText(code.substring(i, i + 1));
        assertTrue(idleFor(() -> onTop(editor), 5000));
        assertEquals("dave@qq.com", editor.emailText.getText().toString());
    }

    @Test
    public void passwordChangedThenSignsInWithNewOne() {
        ProfileEditPage editor = openEditor(1);
        PasswordChangePage change = tap(editor, R.id.profile_password, PasswordChangePage.class);
        change.oldPasswordField.setText("alice-pass");
        change.newPasswordField.setText("alice-new1");
        change.submitButton.performClick();
        assertTrue(idleFor(() -> onTop(editor), 5000));
        app.goBack();
        // After going back, local logout makes the top row open LoginPage instead of the editor.
        assertTrue(idleFor(() -> app.isTwoPageStack() && !app.suspended, 3000));
        app.settings.logout();
        app.mainPage.myPage.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof LoginPage && !app.suspended, 3000));
        LoginPage login = (LoginPage) app.currentPage;
        // The hint switches the login page to its username and password form. Signing in with the
        // new password must load user 1's nickname.
        login.root.findViewById(R.id.phone_login_hint).performClick();
        login.usernameInput.setText("alice");
        login.passwordInput.setText("alice-new1");
        login.passwordSubmitButton.performClick();
        assertTrue(idleFor(() -> "Alice".equals(app.settings.user.nickname), 5000));
    }
}
