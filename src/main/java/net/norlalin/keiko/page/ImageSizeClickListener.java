/*
 * On click, takes the view's R.id.coverUrl tag, keeps the text before the first "size" and appends
 * "size=min500good", then passes that URL to page.loadBlurImage.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

// Reloads the tagged image with size=min500good
class ImageSizeClickListener implements View.OnClickListener {
    final UserProfilePage page;

    ImageSizeClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // For example, "...&type=book&size=min700" becomes "...&type=book&size=min500good"; a tag
        // without "size" gets the suffix appended to the whole string.
        page.loadBlurImage(
            view.getTag(R.id.coverUrl).toString()
                .split("size")[0] + "size=min500good"
        );
    }
}
