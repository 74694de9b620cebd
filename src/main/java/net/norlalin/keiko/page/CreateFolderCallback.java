/*
 * Handles the new-folder text prompt. It reads the typed name from the page's input helper,
 * creates that folder under the current path and reports the result by toast. An empty name does
 * nothing, and an existing name only shows a toast. Success re-lists the current folder so the new
 * entry appears, and any exception shows the failure toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import java.io.File;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class CreateFolderCallback extends DefaultHandler {
    final SettingsSubPage page;

    CreateFolderCallback(SettingsSubPage parent) {
        page=parent;
    }
    // create the folder named by the input
    @Override
    public boolean isBusy() {
        String userInputValue=page.app.downloadManager.getText();
        if (!userInputValue.equals("")) {
            try {
                // currentPath keeps a trailing slash, so plain concatenation gives a child path,
                // e.g. "/sdcard/" plus "books" gives "/sdcard/books".
                File freshFolder=new File(page.currentPath+userInputValue);
                if (freshFolder.exists()) {
                    Toast.makeText(page.app.activity,
                            page.app.activity.getResources().getString(R.string.picker_folder_exist),
                            Toast.LENGTH_SHORT).show();
                } else {
                    freshFolder.mkdir();
                    Toast.makeText(page.app.activity,
                            page.app.activity.getResources().getString(R.string.picker_folder_created),
                            Toast.LENGTH_SHORT).show();
                    // Re-lists the current folder so the new folder shows up as a row.
                    page.navigateTo(page.currentPath);
                }
            } catch (Exception e) {
                Toast.makeText(page.app.activity,
                        page.app.activity.getResources().getString(R.string.picker_folder_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // complete
        return super.isBusy();
    }
}
