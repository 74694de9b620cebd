/*
 * Turns numeric events from the download side into UI actions. It refreshes the download page or
 * book page when one is on top, shows short toasts for failures, and otherwise sets the manager's
 * errorState to 1.
 */
package net.norlalin.keiko.lib;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.page.BookDetailPage;
import net.norlalin.keiko.page.DownloadPage;

class ManagerCallback extends EventSink {
    final DownloadManager manager;

    ManagerCallback(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEventWithData(int what, Object data) {
        // Codes not listed here are ignored.
        switch (what) {
            // 999 carries a book id, parsed from the data's string form, and goes to whichever of
            // the two pages is on top.
            case 999: {
                if (manager.app.getTopPage().pageId == R.layout.page_download) {
                    ((DownloadPage) manager.app.getTopPage()).refreshItemState(Integer.valueOf(data.toString()));
                } else if (manager.app.getTopPage().pageId == R.layout.page_book) {
                    ((BookDetailPage) manager.app.getTopPage()).onBookChanged(Integer.valueOf(data.toString()));
                } else {
                    manager.errorState = 1;
                }
                break;
            }
            // 888 and 777 are handled alike: the download page is reloaded if it is on top.
            case 888: {
                if (manager.app.getTopPage().pageId == R.layout.page_download) {
                    ((DownloadPage) manager.app.getTopPage()).reloadData();
                } else {
                    manager.errorState = 1;
                }
                break;
            }
            // -111 and 8888 show a toast whatever page is on top and leave errorState untouched.
            case -111: {
                Toast.makeText(manager.app.activity, manager.app.activity.getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            case 8888: {
                Toast.makeText(manager.app.activity, manager.app.activity.getString(R.string.offline_task_invalid), Toast.LENGTH_SHORT).show();
                break;
            }
            case 777: {
                if (manager.app.getTopPage().pageId == R.layout.page_download) {
                    ((DownloadPage) manager.app.getTopPage()).reloadData();
                } else {
                    manager.errorState = 1;
                }
                break;
            }
        }
    }
}
