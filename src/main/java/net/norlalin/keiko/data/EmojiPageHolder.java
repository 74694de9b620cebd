/*
 * Groups the views, paging numbers and icon display options of a horizontally scrolled emoji
 * picker into one object with public fields and no behavior.
 */
package net.norlalin.keiko.data;

import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.lib.kHorizontalScrollView;

public class EmojiPageHolder {

    public RelativeLayout container;
    public kHorizontalScrollView scrollView;
    public int pageCount;
    public int pageWidth;
    public int currentPage;
    public DisplayImageOptions iconNormal;
    public DisplayImageOptions iconPressed;
    public ArrayList pages;
}
