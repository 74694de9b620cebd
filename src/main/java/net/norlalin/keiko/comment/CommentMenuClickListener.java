/*
 * Opens a comment's overflow menu when its menu button is tapped. It stores the button's parent
 * row as panel.headerLayout, offers delete for the viewer's own comments and report for others,
 * and anchors the menu at the row's top-right corner.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.RelativeLayout;
import net.norlalin.keiko.R;

class CommentMenuClickListener implements View.OnClickListener {
    final CommentList panel;
    CommentMenuClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        panel.headerLayout = ((RelativeLayout) v.getParent());
        // The row's uid tag is compared with the logged-in uid. sortOptions is edited in place, so
        // the option not wanted is removed before the other is added.
        if (Integer.valueOf(panel.headerLayout.getTag(2131034395).toString()) != panel.app.settings.user.uid) {
            // 不是自己
            panel.sortOptions.remove(Integer.valueOf(4));
            panel.sortOptions.put(3, panel.app.activity.getString(R.string.report));
        } else {
            // 自己的评论
            panel.sortOptions.remove(Integer.valueOf(3));
            panel.sortOptions.put(4, panel.app.activity.getString(R.string.delete));
        }

        panel.app.stateHelper.showMenu(panel.sortOptions, panel.callbackAdapter);

        // 菜单不能超出屏幕顶部
        int location[] = new int[2];
        panel.headerLayout.getLocationOnScreen(location);
        // The vertical offset is the row's screen y minus tinySpacing, capped at maxListHeight.
        panel.app.stateHelper.showAtCorner(panel.headerLayout, "tr", Math.min(panel.maxListHeight, location[1] - panel.tinySpacing), panel.mediumSpacing, panel.avatarSize + panel.avatarSize + panel.mediumSpacing);
    }
}
