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
        assertTrue(idleFor(() -> "Bob".equals(app.settings.user.nickname), 5000));
        app.mainPage.myPage.profileCard.performClick();
        idle(300);
        app.coverLoader.dialog.findViewById(R.id.ticketBoxButton).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof BindAccountPage && !app.suspended, 3000));
        BindAccountPage bind = (BindAccountPage) app.currentPage;
        bind.root.findViewById(R.id.region_panel_01ca).performClick();
        idle(300);
        app.pageCache.itemContainer.findViewById(5).performClick();
        app.pageCache.confirmView.performClick();
        assertEquals(81, app.settings.settings.countryCode);
        assertEquals("+81", bind.countryCodeLabel.getText().toString());
        bind.phoneInput.setText("9012345678");
        bind.submitButton.performClick();
        assertTrue(idleFor(() -> bind.root.findViewById(R.id.code_panel_0054).getVisibility() == View.VISIBLE, 5000));
        String code = server.lastCode("+81 9012345678");
        EditText[] boxes = {bind.codeBox1, bind.codeBox2, bind.codeBox3, bind.codeBox4, bind.codeBox5, bind.codeBox6};
        for (int i = 0; i < 6; i++) boxes[i].setText(code.substring(i, i + 1));
        assertTrue(idleFor(() -> "+81 9012345678".equals(app.settings.user.phone), 5000));
    }
}
