/*
 * Handles a tap on a chapter row built by VolumeListFragment.populateVolumes. It moves the bold
 * green styling from the row in fragment.selectedId to the tapped row. It then either opens an
 * ArticlePage with the fragment's volume data, or in pick mode passes the choice to the previous
 * ArticlePage and goes back. The tapped view's id is the chapter id, and its tag under key
 * 2131034387 is the volume id.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import net.norlalin.keiko.R;

class ChapterSelectListener implements View.OnClickListener {
    final VolumeListFragment fragment;

    ChapterSelectListener(VolumeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clear highlight from previous chapter
        if (fragment.selectedId != 0) {
            // This relies on a row with id selectedId still being a descendant of volumeContainer;
            // otherwise the lookup gives null and the next line throws.
            LinearLayout prevLayout = (LinearLayout)fragment.volumeContainer.findViewById(fragment.selectedId);
            TextView prevTitle = (TextView)prevLayout.getChildAt(0);
            prevTitle.getPaint().setFakeBoldText(false);
            prevTitle.setTextColor(ContextCompat.getColor(fragment.app.activity, R.color.textcolor_lightblack));
        }
        
        // Update currently selected chapter ID
        fragment.selectedId = v.getId();
        
        // Highlight newly selected chapter
        LinearLayout chapterLayout = (LinearLayout)v;
        TextView chapterTitle = (TextView)chapterLayout.getChildAt(0);
        chapterTitle.getPaint().setFakeBoldText(true);
        chapterTitle.setTextColor(ContextCompat.getColor(fragment.app.activity, R.color.textcolor_green));
        
        // Handle navigation
        if (!fragment.pendingRefresh) {
            // Open the reader page
            if (fragment.app.navigateTo(ArticlePage.class)) {
                // currentPage is read only after navigateTo returns true, and the cast requires
                // that page to be an ArticlePage.
                ArticlePage reader = (ArticlePage)fragment.app.currentPage;
                reader.loadBook(
                    fragment.volumeId,
                    fragment.volumeTitle,
                    fragment.volumes,
                    fragment.chaptersByVolume,
                    Integer.valueOf(v.getTag(2131034387).toString()).intValue(),
                    v.getId()
                );
            }
        } else {
            // Hand the choice to the previous page and go back
            ArticlePage reader = (ArticlePage)fragment.app.getPreviousPage();
            // The cast requires the previous page to be an ArticlePage; its chapter is given as
            // the tag's volume id and the row's chapter id.
            reader.setPendingJump(
                Integer.valueOf(v.getTag(2131034387).toString()).intValue(),
                v.getId()
            );
            // goBack comes after setPendingJump, so the jump is stored on the previous page before
            // this one is left.
            fragment.app.goBack();
        }
    }
}
