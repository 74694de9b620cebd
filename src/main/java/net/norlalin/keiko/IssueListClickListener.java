/*
 * Tapping the float button ends drag state and passes a fixed issue-list link, together with the
 * book_issue_list string, to the app's link handler.
 */
package net.norlalin.keiko;

import android.view.View;

import net.norlalin.keiko.lib.AppUtils;

class IssueListClickListener implements View.OnClickListener {
    final AppController controller;

    IssueListClickListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.floatDragging = false;
        AppUtils appUtils = controller.webNavigator;
        controller.settings.getClass();
        appUtils.handleLinkUri("https://www.reader-app.example/issue/list", controller.activity.getString(R.string.book_issue_list));
    }
}
