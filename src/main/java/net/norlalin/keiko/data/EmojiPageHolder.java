package net.norlalin.keiko.data;

import android.widget.RelativeLayout;

import com.b.a.b.d_2;

import java.util.ArrayList;

import net.norlalin.keiko.lib.kHorizontalScrollView;

/**
 * Plain field holder. Nothing here keeps pageCount, currentPage and pages consistent.
 */
public class EmojiPageHolder {

    public RelativeLayout container;
    public kHorizontalScrollView scrollView;
    public int pageCount;
    public int pageWidth;
    public int currentPage;
    public d_2 iconNormal;
    public d_2 iconPressed;
    public ArrayList pages;
}
