/*
 * Serves the prebuilt emoji pages to the ViewPager. No page is built here: pages are only attached
 * to and detached from the container by position, and each page view serves as its own key object.
 */
package net.norlalin.keiko.comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class EmojiPagerAdapter extends PagerAdapter {
    final CommentPanel owner;
    EmojiPagerAdapter(CommentPanel owner){
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.emojiPages.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; instantiateItem later attaches the same LinearLayout again, so
        // its icons keep their listeners.
        container.removeView(owner.emojiPages[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(owner.emojiPages[position]);
        return owner.emojiPages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
