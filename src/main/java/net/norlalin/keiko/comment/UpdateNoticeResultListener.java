/*
 * Turns results from UpdateNoticeDialog into actions for UpdateDialog. 0, sent on dismissal,
 * clears noticeShown so a later failure can open the notice again. 1 opens the update's download
 * URL in a viewing app. 2 opens a fixed web page. A failure to start the activity, such as no app
 * handling the link, is ignored.
 */
package net.norlalin.keiko.comment;

import android.content.Intent;
import android.net.Uri;

import net.norlalin.keiko.lib.DefaultHandler;

class UpdateNoticeResultListener extends DefaultHandler {
    final UpdateDialog owner;

    UpdateNoticeResultListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void handle(Object data) {
        // The data is read through its string form, so any object whose text is an integer works;
        // codes other than 0, 1 and 2 do nothing.
        switch(Integer.valueOf(data.toString())) {
            case 0:
                this.owner.noticeShown = false;
                break;
            case 1:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(this.owner.downloadUrl));
                    this.owner.app.activity.startActivity(intent);
                } catch(Exception err) {}
                break;
            case 2:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://app.reader.example/"));
                    this.owner.app.activity.startActivity(intent);
                } catch(Exception err) {}
                break;
        }
    }
}
