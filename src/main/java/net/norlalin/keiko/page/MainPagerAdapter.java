/*
 * Serves MainPage's pre-built views to the pager. instantiateItem adds the stored view and returns
 * that view as its key, which isViewFromObject matches by identity; destroyItem only detaches it,
 * so the same view and its state return when the page comes back.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MainPagerAdapter extends PagerAdapter {
  final MainPage page;

  MainPagerAdapter(MainPage page) {
    this.page = page;
  }

  @Override
  public int getCount() {
    return this.page.pages.length;
  }

  @Override
  public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
    viewGroup.removeView(this.page.pages[i]);
  }

  @Override
  public int getItemPosition(Object obj) {
    return super.getItemPosition(obj);
  }

  @Override
  public Object instantiateItem(ViewGroup viewGroup, int i) {
    viewGroup.addView(this.page.pages[i]);
    return this.page.pages[i];
  }

  @Override
  public CharSequence getPageTitle(int i) {
    return null;
  }

  @Override
  public boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }
}
