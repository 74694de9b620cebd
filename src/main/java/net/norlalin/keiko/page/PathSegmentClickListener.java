package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class PathSegmentClickListener implements View.OnClickListener {
    final SettingsSubPage page;

    PathSegmentClickListener(SettingsSubPage parent) {
        page=parent;
    }
    // path link click
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // dig the path from link
        StringBuilder path=new StringBuilder("/");
        // Entry id n joins "/" and the labels of children 1 to n-1, each followed by "/". The root
        // entry yields "/".
        for (int i=1;i<id;i++) {
            path.append(((TextView)page.pathLayout.getChildAt(i)).getText());
            path.append("/");
        }
        String pathstr=path.toString();
        // no need to reload the current path
        if (pathstr.equals(page.currentPath)) return;
        page.navigateTo(pathstr);
    }
}
