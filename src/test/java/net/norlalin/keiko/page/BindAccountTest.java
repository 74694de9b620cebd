/*
 * Both tests bind a phone number on BindAccountPage by typing the server's six-digit code one
 * digit per box. No button is pressed after the last digit; the test only waits until the user's
 * phone changes. Bob, user 2, reaches the page from the profile-card dialog and first picks a
 * region through the list dialog that pageCache holds, so the code is looked up under "+81 " plus
 * the number. Alice, user 1, reaches it from the profile editor. She must confirm her current
 * number before the page takes a new number and a second code.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

/** Binding a phone number from the check-in box, with the region picker. */
public class BindAccountTest extends AppTest {

    @Test
    public void phoneBoundWithCodeAfterPickingRegion() {
        signIn(2);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        // Waiting for the nickname makes sure the me tab has loaded the account before the profile
        // card is tapped.
        assertTrue(idleFor(() -> "Bob".equals(app.settings.user.nickname), 5000));
        app.mainPage.myPage.profileCard.performClick();
        idle(300);
        app.coverLoader.dialog.findViewById(R.id.ticketBoxButton).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BindAccountPage && !app.suspended, 3000));
        BindAccountPage bind = (BindAccountPage) app.currentPage;
        bind.root.findViewById(R.id.region_panel_01ca).performClick();
        idle(300);
        // The list item with view id 5 is the one the test expects to set country code 81.
        app.pageCache.itemContainer.findViewById(5).performClick();
        app.pageCache.confirmView.performClick();
        assertEquals(81, app.settings.settings.countryCode);
        assertEquals("+81", bind.countryCodeLabel.getText().toString());
        bind.phoneInput.setText("9012345678");
        bind.submitButton.performClick();
        assertTrue(idleFor(() -> bind.root.findViewById(R.id.code_panel_0054).getVisibility() == View.VISIBLE, 5000));
        // The server records the code under the number as the page sent it, with the region prefix
        // and a space.
        String code = server.lastCode("+81 9012345678");
        EditText[] boxes = {bind.codeBox1, bind.codeBox2, bind.codeBox3, bind.codeBox4, bind.codeBox5, bind.codeBox6};
        // substring(i, i + 1) puts digit i of the code into box i.
        for (int i = 0; i < 6; i++) boxes[i].setText(code.substring(i, i + 1));
        assertTrue(idleFor(() -> "+81 9012345678".equals(app.settings.user.phone), 5000));
    }

    @Test
    public void phoneChangedWithOldThenNewNumbersCodes() {
        signIn(1);
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        assertTrue(idleFor(() -> "Alice".equals(app.settings.user.nickname), 5000));
        app.mainPage.myPage.rootView.findViewById(R.id.topView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof ProfileEditPage && !app.suspended, 3000));
        ((ProfileEditPage) app.currentPage).root.findViewById(R.id.profile_phone_row).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BindAccountPage && !app.suspended, 3000));
        BindAccountPage bind = (BindAccountPage) app.currentPage;
        View codePanel = bind.root.findViewById(R.id.code_panel_0054);
        EditText[] boxes = {bind.codeBox1, bind.codeBox2, bind.codeBox3, bind.codeBox4, bind.codeBox5, bind.codeBox6};
        // Pressing submit with no number entered asks for a code for the current number,
        // 13800000001.
        bind.submitButton.performClick();
        assertTrue(idleFor(() -> codePanel.getVisibility() == View.VISIBLE, 5000));
        String oldCode = server.lastCode("13800000001");
        for (int i = 0; i < 6; i++) boxes[i].setText(oldCode.substring(i, i + 1));
        bind.phoneInput.setText("13900000009");
        bind.submitButton.performClick();
        assertTrue(idleFor(() -> codePanel.getVisibility() == View.VISIBLE, 5000));
        // Once the old number is confirmed, the boxes are cleared and the button reads en_Next
        // again, ready for the new number's code.
        assertEquals("", bind.codeBox1.getText().toString());
        assertEquals(app.activity.getString(R.string.en_Next), bind.nextButton.getText().toString());
        String newCode = server.lastCode("13900000009");
        for (int i = 0; i < 6; i++) boxes[i].setText(newCode.substring(i, i + 1));
        assertTrue(idleFor(() -> "13900000009".equals(app.settings.user.phone), 5000));
    }
}
