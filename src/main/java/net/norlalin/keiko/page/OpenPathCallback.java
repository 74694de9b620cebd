/*
 * Handles the open-by-path prompt. It reads the typed path and navigates there only if it names an
 * existing directory. Otherwise, or if the check throws, it shows the invalid-path toast. An empty
 * entry is ignored, and every path returns the base handler's result.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import java.io.File;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class OpenPathCallback extends DefaultHandler {
    final SettingsSubPage page;

    OpenPathCallback(SettingsSubPage parent) {
        page=parent;
    }
    // input the path
    @Override
    public boolean isBusy() {
        String userInputValue=page.app.downloadManager.getText();
        if (!userInputValue.equals("")) {
            try {
                File userFile=new File(userInputValue);
                if (userFile.isDirectory()) {
                    // Passes the raw input, and navigateTo adds a missing trailing slash, e.g.
                    // "/sdcard" becomes "/sdcard/".
                    page.navigateTo(userInputValue);
                } else {
                    Toast.makeText(page.app.activity,
                            page.app.activity.getResources().getString(R.string.invalid_path),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(page.app.activity,
                        page.app.activity.getResources().getString(R.string.invalid_path),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // complete
        return super.isBusy();
    }
}
