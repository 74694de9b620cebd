/*
 * Drives sign-in against the test server. firstRunPrompt clears the login_shown preference, so
 * launch shows ThirdPartyLoginPage, and it checks that the prompt's buttons stay disabled until
 * the agreement row is ticked. openLogin goes on from the prompt to LoginPage. Codes the server
 * sends are read back with server.lastCode, so tests type the real code. A rejected field is found
 * through the drawable resource its background was made from. A success is found through the
 * nickname stored in app.settings.user.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign-in: the first-run prompt, phone code, password, email registration and social sign-in. */
public class LoginTest extends AppTest {

    /** First start without a user: the prompt opens; ticking the agreement unlocks its buttons. */
    private ThirdPartyLoginPage firstRunPrompt() {
        // commit writes the preference at once, so it is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putBoolean("login_shown", false).commit();
        launch();
        ThirdPartyLoginPage prompt = (ThirdPartyLoginPage) app.currentPage;
        // The disabled check before the tick shows the agreement row is what unlocks both buttons.
        assertFalse(prompt.loginButton.isEnabled());
        prompt.agreeRow.performClick();
        assertTrue(prompt.loginButton.isEnabled() && prompt.registerButton.isEnabled());
        return prompt;
    }

    private LoginPage openLogin() {
        firstRunPrompt().loginButton.performClick();
        idle(300);
        return (LoginPage) app.currentPage;
    }

    private static boolean red(View field) {
        // Robolectric's shadow records which resource id a drawable was created from. Only
        // field_red counts here; the reset page uses bg_input_invalid and checks it inline.
        return shadowOf(field.getBackground()).getCreatedFromResId() == R.drawable.field_red;
    }

    @Test
    public void phoneCodeResentAfterCountdownSignsIn() {
        LoginPage login = openLogin();
        login.phoneInput.setText("13800000001");
        login.sendCodeButton.performClick();
        assertTrue(idleFor(() -> login.codeFormView.getVisibility() == View.VISIBLE, 5000));
        // The first code is kept so the resend is proven by a different code, not by a second
        // request alone.
        String first = server.lastCode("13800000001");
        // While the countdown runs, the resend text must not react to taps.
        assertFalse(login.resendCodeText.isClickable());
        // Sixty messages of what 1 sent to uiHandler run the countdown to its end without real
        // waiting; the wait below checks the resend text became clickable.
        for (int i = 0; i < 60; i++) login.uiHandler.sendEmptyMessage(1);
        assertTrue(idleFor(() -> login.resendCodeText.isClickable(), 3000));
        login.resendCodeText.performClick();
        assertTrue(idleFor(() -> !first.equals(server.lastCode("13800000001")), 5000));
        String code = server.lastCode("13800000001");
        // The agreement box is ticked before the digits are typed, because no submit click follows
        // the sixth digit: sign-in must start from the typing alone.
        login.agreementBox.performClick();
        EditText[] boxes = {login.codeBox1, login.codeBox2, login.codeBox3, login.codeBox4, login.codeBox5, login.codeBox6};
        boxes[0].setText(code.substring(0, 1));
        // Typing one digit moves focus to the next box.
        assertTrue(login.codeBox2.hasFocus());
        // Digit i goes into box i, which relies on the code having six characters.
        for (int i = 1; i < 6; i++) boxes[i].setText(code.substring(i, i + 1));
        assertTrue(idleFor(() -> "Alice".equals(app.settings.user.nickname), 5000));
        assertEquals(1, app.settings.user.uid);
        // A non-empty token shows the server's sign-in answer was stored, not only the profile.
        assertNotEquals("", app.settings.user.token);
    }

    /** A landscape screen wider than the drifting backgrounds: the prompt, login and reset pages open. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void wideScreenOpensPromptLoginAndResetPages() {
        // The qualifiers give a 960×540 dp landscape screen for this test alone.
        LoginPage login = openLogin();
        assertEquals(View.VISIBLE, login.loginFormView.getVisibility());
        login.root.findViewById(R.id.forgot_password).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof ResetPasswordPage && !app.suspended, 3000));
    }

    @Test
    public void passwordLoginMarksWrongUserThenWrongPassword() {
        LoginPage login = openLogin();
        // phone_login_hint switches the login page to its password form.
        login.root.findViewById(R.id.phone_login_hint).performClick();
        assertEquals(View.VISIBLE, login.passwordFormView.getVisibility());
        login.usernameInput.setText("nobody@mail.test");
        login.passwordInput.setText("whatever");
        login.passwordSubmitButton.performClick();
        // An unknown user marks the username field.
        assertTrue(idleFor(() -> red(login.usernameInput), 5000));
        login.usernameInput.setText("bob@maker-mail.example");
        login.passwordSubmitButton.performClick();
        assertTrue(idleFor(() -> red(login.passwordInput), 5000));
        // With a known user and a wrong password, only the password field is marked, and the
        // earlier mark on the username is gone.
        assertFalse(red(login.usernameInput));
        login.passwordInput.setText("bob-pass");
        login.passwordSubmitButton.performClick();
        assertTrue(idleFor(() -> "Bob".equals(app.settings.user.nickname), 5000));
    }

    @Test
    public void emailRegistrationMarksShortPasswordAndWrongCode() {
        LoginPage login = openLogin();
        login.root.findViewById(R.id.send_code_email_tr).performClick();
        assertEquals(View.VISIBLE, login.registerFormView.getVisibility());
        login.registerEmailInput.setText("newreader@qq.com");
        // The send button is enabled once an email address is entered.
        assertTrue(login.registerSendCodeButton.isEnabled());
        login.registerSendCodeButton.performClick();
        assertTrue(idleFor(() -> login.registerCodeSent, 5000));
        String code = server.lastCode("newreader@qq.com");
        login.registerCodeInput.setText(code);
        login.registerPasswordInput.setText("abc");
        login.registerSubmitButton.performClick();
        // The three-character password is rejected by the password field's mark, even though the
        // code is right.
        assertTrue(idleFor(() -> red(login.registerPasswordInput), 5000));
        login.registerCodeInput.setText("x" + code);
        login.registerPasswordInput.setText("secret1");
        login.registerSubmitButton.performClick();
        // A code with an extra leading "x" is refused, and only after that does the real code with
        // a longer password go through.
        assertTrue(idleFor(() -> red(login.registerCodeInput), 5000));
        login.registerCodeInput.setText(code);
        login.registerSubmitButton.performClick();
        assertTrue(idleFor(() -> app.settings.user.nickname.startsWith("t1"), 5000));
        // A uid above 4 shows a new account was created rather than one of the users 1 to 4 that
        // other tests sign in as.
        assertTrue(app.settings.user.uid > 4);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginPage login = openLogin();
        android.text.Spanned text = (android.text.Spanned) login.agreementText.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        // The agreement text holds two ClickableSpans; the second is called directly, and it opens
        // a WebViewFragment whose url ends in page/agreement.
        links[1].onClick(login.agreementText);
        idle(300);
        assertTrue(app.currentPage instanceof WebViewFragment);
        assertTrue(((WebViewFragment) app.currentPage).url.endsWith("page/agreement"));
    }

    @Test
    public void promptRegisterOpensPhoneRegistrationAndQqNotBoundOpensBinding() {
        ThirdPartyLoginPage prompt = firstRunPrompt();
        prompt.registerButton.performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof LoginPage && !app.suspended, 3000));
        LoginPage login = (LoginPage) app.currentPage;
        assertEquals(View.VISIBLE, login.loginFormView.getVisibility());
        // The prompt's register button opens the login form under the phone-registration title.
        assertEquals(app.activity.getString(R.string.login_reg_phone), login.titleText.getText().toString());
        app.goBack();
        // After goBack, the prompt's root is again the last child of the container, which shows it
        // is back on top.
        assertTrue(idleFor(() -> app.container.getChildAt(app.container.getChildCount() - 1) == prompt.root && !app.suspended, 3000));
        prompt.qqButton.performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof WebViewFragment, 5000));
        // The QQ button leads to the server's auth/initSNS page with a token, which is where an
        // unbound account is bound.
        assertTrue(((WebViewFragment) app.currentPage).url.startsWith(server.apiBase() + "auth/initSNS?token="));
    }

    @Test
    public void socialSignInNotBoundOpensBindingPage() {
        LoginPage login = openLogin();
        login.root.findViewById(R.id.wechat_icon).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof WebViewFragment, 5000));
        assertTrue(((WebViewFragment) app.currentPage).url.contains("auth/initSNS?token="));
        // A uid still at 0 shows that social sign-in alone did not sign anyone in.
        assertEquals(0, app.settings.user.uid);
    }

    @Test
    public void passwordResetByPhoneMarksShortPasswordThenSignsInWithNewOne() {
        LoginPage login = openLogin();
        login.root.findViewById(R.id.forgot_password).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof ResetPasswordPage && !app.suspended, 3000));
        ResetPasswordPage reset = (ResetPasswordPage) app.currentPage;
        reset.phoneInput.setText("13800000001");
        reset.sendCodeButton.performClick();
        assertTrue(idleFor(() -> server.lastCode("13800000001") != null, 5000));
        reset.codeInput.setText(server.lastCode("13800000001"));
        reset.passwordInput.setText("abc");
        reset.submitButton.performClick();
        // A three-character password is marked on the reset page, which uses bg_input_invalid
        // rather than field_red.
        assertTrue(idleFor(() -> shadowOf(reset.passwordInput.getBackground()).getCreatedFromResId() == R.drawable.bg_input_invalid, 5000));
        reset.passwordInput.setText("alice-new");
        reset.submitButton.performClick();
        // A successful reset returns to the login page, whose root is again the top child of the
        // container.
        assertTrue(idleFor(() -> app.container.getChildAt(app.container.getChildCount() - 1) == login.root && !app.suspended, 5000));
        login.root.findViewById(R.id.phone_login_hint).performClick();
        login.usernameInput.setText("alice");
        login.passwordInput.setText("alice-new");
        login.passwordSubmitButton.performClick();
        // Signing in with the new password proves the reset was stored on the server.
        assertTrue(idleFor(() -> "Alice".equals(app.settings.user.nickname), 5000));
    }
}
