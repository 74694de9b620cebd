/*
 * Opens the settings page from the profile tab and checks several behaviours: rows change stored
 * preferences, the script switch takes effect after a restart, the version check and label show
 * the expected builds, and the folder picker browses, creates a folder and moves the data path
 * into it. openSettings waits for the page and for app.suspended to clear before returning it.
 * prefs() opens the same SharedPreferences file that AppPreferences names, so tests can seed and
 * read values directly.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: switches, reading mode, version check and the data folder picker. */
public class SettingsTest extends AppTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards. It serves as the data
     * path.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0);
    }

    private SettingsPage openSettings() {
        launch();
        app.mainPage.viewPager.setCurrentItem(3);
        // The settings entry is the wishView row on tab 3.
        app.mainPage.myPage.rootView.findViewById(R.id.wishView).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof SettingsPage && !app.suspended, 3000));
        return (SettingsPage) app.currentPage;
    }

    @Test
    public void switchesAndModePersist() {
        SettingsPage settings = openSettings();
        int[] rows = {R.id.setting_01_row, R.id.setting_02_row, R.id.setting_04_row, R.id.setting_07_row, R.id.setting_08_row,
                R.id.setting_09_row, R.id.setting_10_row, R.id.setting_11_row, R.id.setting_13_row, R.id.setting_14_row,
                R.id.setting_15_row, R.id.setting_16_row, R.id.setting_17_row, R.id.setting_row_18, R.id.setting_row_20};
        int[] numbers = {1, 2, 4, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 20};
        // Each listed row is clicked once, and the check below expects every matching switch to be
        // on afterwards.
        for (int row : rows) settings.root.findViewById(row).performClick();
        // A new AppPreferences is built for each check, so the page's own instance is not what
        // gets read.
        for (int n : numbers) assertTrue("setting " + n, new AppPreferences().state.switches[n]);
        assertEquals(View.GONE, settings.modeTwoRow.getVisibility());
        settings.root.findViewById(R.id.setting_03_row).performClick();
        assertTrue(new AppPreferences().prefs.disableAnimation);
        settings.modeOneRow.performClick();
        // Tapping mode one stores 1 under setting_mode. 0 is only the fallback for a missing key.
        assertEquals(1, prefs().getInt("setting_mode", 0));
    }

    /** The switch is tapped where it shows; the next start shows server text in Traditional script. */
    @Test
    public void traditionalScriptSwitchTakesEffectOnRestart() throws Exception {
        SettingsPage settings = openSettings();
        View row = settings.root.findViewById(R.id.setting_row_20);
        ((View) row.getParent().getParent()).scrollTo(0, row.getTop());
        idle(100);
        tapOnScreen(app.activity.getWindow().getDecorView(), row);
        assertTrue(settings.traditionalScriptSwitch.checked);
        // Closing and relaunching checks that the change shows on the next start.
        closeApp();
        pointAtServer();
        launch();
        assertTrue(idleFor(() -> hasText(app.getTopView(), "雨巷來信"), 10000));
    }

    @Test
    public void versionCheckReportsNewerBuild() {
        SettingsPage settings = openSettings();
        // Clears the recorded toasts so the wait below only sees the toast from the version check.
        ShadowToast.reset();
        settings.root.findViewById(R.id.setting_05_row).performClick();
        assertTrue(idleFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // The server reports build 130. The page then shows the setting_05_2 message, checked
        // below.
        assertEquals(130, app.remoteBuild);
        assertEquals(app.activity.getString(R.string.setting_05_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionLineShowsNameAndBuild() {
        TextView version = openSettings().root.findViewById(R.id.setting_05_text);
        assertEquals("Version 1.0 (build 1)", version.getText().toString());
    }

    @Test
    public void folderPickerBrowsesCreatesAndMovesDataThere() throws Exception {
        File start = dir.newFolder("storage");
        // commit() writes synchronously, so the path is saved before the settings page reads it.
        prefs().edit().putString("setting_path", start.getPath()).commit();
        SettingsPage settings = openSettings();
        settings.root.findViewById(R.id.setting_06_row).performClick();
        assertTrue(idleFor(() -> app.currentPage instanceof SettingsSubPage && !app.suspended, 3000));
        SettingsSubPage picker = (SettingsSubPage) app.currentPage;
        // The picker's paths carry a trailing slash.
        assertEquals(start.getPath() + "/", picker.currentPath);
        picker.root.findViewById(R.id.newFolder).performClick();
        idle(300);
        ((EditText) app.downloadManager.dialog.findViewById(R.id.inputField)).setText("books");
        app.downloadManager.confirmView.performClick();
        assertTrue(new File(start, "books").isDirectory());
        android.view.ViewGroup folders = picker.root.findViewById(R.id.folderList);
        TextView row = (TextView) folders.getChildAt(0);
        assertEquals("books", row.getText().toString());
        row.performClick();
        assertEquals(start.getPath() + "/books/", picker.currentPath);
        // The second-to-last breadcrumb is the parent folder, so clicking it goes up one level.
        picker.pathLayout.getChildAt(picker.pathLayout.getChildCount() - 2).performClick();
        assertEquals(start.getPath() + "/", picker.currentPath);
        // Selects books again. pasteHere then moves the data there, and the wait ends once
        // setting_path holds the new folder.
        folders.getChildAt(0).performClick();
        picker.root.findViewById(R.id.pasteHere).performClick();
        assertTrue(idleFor(() -> (start.getPath() + "/books/").equals(prefs().getString("setting_path", "")), 10000));
        // After the move, the copy status view is no longer visible.
        assertFalse(picker.copyStatus.getVisibility() == View.VISIBLE);
    }
}
