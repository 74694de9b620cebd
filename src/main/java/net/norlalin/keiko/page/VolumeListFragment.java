/*
 * Page listing every volume of a book as a cover banner followed by its chapter rows, with the
 * selected chapter in bold green. A caller fills it through setData. trackPageStart then posts a
 * PopulateVolumesRunnable so the rows are built later, after which the list scrolls to the
 * selection. Chapter taps go to ChapterSelectListener, which reads selectedId, pendingRefresh and
 * the stored volume data from this object. onHidden and trackPageEnd drop cover bitmaps, and
 * onCovered reloads them from the URL kept on each cover image.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Volume list page
 * 
 * Displays all volumes and chapters; clicking a chapter navigates to the reader.
 */
public class VolumeListFragment extends Page {

    // ---- Fields ----
    int volumeId;
    /**
     * Kept with volumeId, volumes and chaptersByVolume so ChapterSelectListener can hand all four
     * to ArticlePage.loadBook.
     */
    String volumeTitle;

    /**
     * Volume objects in display order; populateVolumes reads id, cover and name from each one.
     */
    JSONArray volumes;
    /**
     * Maps a volume id to that volume's JSONArray of chapters; each chapter object supplies id and
     * name, and optionally img.
     */
    SparseArray chaptersByVolume;

    /**
     * Cover banners, chapter rows and dividers are its direct children in display order. Chapter
     * rows use their chapter id as view id, so findViewById(selectedId) finds the selected row.
     */
    LinearLayout volumeContainer;
    kScrollView scrollView;
    /**
     * One listener instance is shared by every chapter row.
     */
    private View.OnClickListener clickListener = new ChapterSelectListener(this);
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Chapter id of the highlighted row, or 0 for none; ChapterSelectListener and
     * ScrollToSelectedRunnable skip their lookup when it is 0.
     */
    int selectedId = 0;
    /**
     * Set by setPickMode(). Chapter clicks then hand the choice back to the previous ArticlePage
     * instead of opening a new one.
     */
    boolean pendingRefresh = false;

    /**
     * These pixel sizes are computed once in initBackButton from the display density and reused
     * for every row built.
     */
    private int itemHeight;
    private int horizontalPadding;
    private int rowHeight;
    private int bottomPadding;

    // Image
    protected ImageLoader imageLoader;
    /**
     * Chosen once in initBackButton and reused for every cover load, including the reloads in
     * onCovered.
     */
    private DisplayImageOptions displayOptions;

    @Override
    public void fireCallback() {
    }

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_vol, "pVol");
        imageLoader = ImageLoader.getInstance();
        
        // Initialize image load options
        if (app.settings.prefs.disableAnimation) {
            // The two option sets differ only in the extra com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200) step, which is added
            // when disableFade is false.
            displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
        } else {
            // Used when disableAnimation is false. It has the same disk and memory caching,
            // RGB_565 and exact scaling, plus a 200 ms fade-in as each cover appears.
            displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
        }
        
        super.initBackButton();

        // Initialize views
        scrollView = (kScrollView)root.findViewById(2131034406);
        volumeContainer = (LinearLayout)root.findViewById(2131034403);
        titleView = (TextView)root.findViewById(2131034683);
        refreshLayout = (SwipeRefreshLayout)root.findViewById(2131034447);
        // The spinner uses the primary color; onPushing starts it, and populateVolumes stops it
        // once the list is built.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
        
        // Initialize SparseArray
        chaptersByVolume = new SparseArray();
        
        // Calculate pixel constants
        itemHeight = (int)(app.displayMetrics.density * 100.0F);
        // At density 2.0 these give itemHeight 200, horizontalPadding 30, rowHeight 80 and
        // bottomPadding 24 pixels; the int casts drop any fraction.
        horizontalPadding = (int)(app.displayMetrics.density * 15.0F);
        rowHeight = (int)(app.displayMetrics.density * 40.0F);
        bottomPadding = (int)(app.displayMetrics.density * 12.0F);
    }

    /**
     * Populates volume/chapter list UI
     */
    final void populateVolumes() {
        // This only appends to volumeContainer. Each volume adds a cover block and a divider, then
        // a row and a divider per chapter; existing children are left in place.
        int volumeCount = this.volumes.length();
        
        for (int i = 0; i < volumeCount; i++) {
            // The try covers one volume at a time. An exception stops only that volume's remaining
            // views, keeps any already added, and moves on to the next volume.
            try {
                // Get volume JSON data
                JSONObject volumeJson = this.volumes.getJSONObject(i);
                int volId = volumeJson.getInt("id");
                
                // The same string is later stored on coverImage as a tag, so onCovered can reload
                // the image after onHidden clears it.
                String coverUrl = "https://img.reader.example/v1/image/jump?X-DEVICE=1&path=" + volumeJson.getString("cover") + "&type=book&size=min700";
                
                // 1. Create volume cover container
                RelativeLayout coverLayout = new RelativeLayout(app.activity);
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, itemHeight);
                coverLayout.setLayoutParams(containerParams);
                // Tag key 2131034381 is set only on cover containers, never on chapter rows or
                // dividers; onHidden and onCovered use it to pick covers out of volumeContainer's
                // children.
                coverLayout.setTag(2131034381, Integer.valueOf(1));
                coverLayout.setClickable(true);
                
                // 2. Cover image
                ImageView coverImage = new ImageView(app.activity);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(-1, itemHeight);
                coverImage.setLayoutParams(imageParams);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image's own tag under that key holds the URL, which onCovered reads back.
                coverImage.setTag(2131034381, coverUrl);
                // Added first, so the cover image is child 0 of the container, which is where
                // onHidden and onCovered look for it.
                coverLayout.addView(coverImage);
                coverLayout.setOnTouchListener(new PressDimListener(coverImage));
                
                // 3. Gradient overlay
                ImageView gradientOverlay = new ImageView(app.activity);
                RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(-1, itemHeight);
                gradientOverlay.setLayoutParams(overlayParams);
                gradientOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                // Added after the cover image, so the gradient is drawn above it.
                gradientOverlay.setImageResource(R.drawable.vollist_cover);
                coverLayout.addView(gradientOverlay);
                
                // 4. Volume title text
                TextView volTitleText = new TextView(app.activity);
                volTitleText.setEllipsize(TextUtils.TruncateAt.END);
                volTitleText.setText(volumeJson.getString("name"));
                volTitleText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
                titleParams.addRule(12, 12);
                volTitleText.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
                volTitleText.setTextSize(16.0F);
                volTitleText.setLayoutParams(titleParams);
                coverLayout.addView(volTitleText);
                
                // 5. Load cover image
                this.imageLoader.displayImage(coverUrl, coverImage, this.displayOptions);
                
                // 6. Add cover to container
                volumeContainer.addView(coverLayout);
                
                // 7. Divider below cover
                View coverDivider = new View(app.activity);
                // Half a density unit, truncated: 1 px at density 2.0, but 0 px at density 1.5 or
                // lower, where 0.75 truncates to 0.
                int dividerHeight = (int)(app.displayMetrics.density * 0.5F);
                coverDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
                coverDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightgrey));
                volumeContainer.addView(coverDivider);
                
                // 8. Chapter list
                int chapterCount = ((JSONArray)chaptersByVolume.get(volId)).length();
                for (int j = 0; j < chapterCount; j++) {
                    JSONObject chapterJson = ((JSONArray)chaptersByVolume.get(volId)).getJSONObject(j);
                    int chapterId = chapterJson.getInt("id");
                    
                    LinearLayout chapterLayout = new LinearLayout(app.activity);
                    // The chapter id doubles as the view id; ChapterSelectListener,
                    // ScrollToSelectedRunnable and the highlight check below all identify the row
                    // by it.
                    chapterLayout.setId(chapterId);
                    // ChapterSelectListener reads this volume id back with Integer.valueOf when
                    // the row is tapped.
                    chapterLayout.setTag(2131034387, Integer.valueOf(volId));
                    chapterLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
                    chapterLayout.setOrientation(0);
                    chapterLayout.setClickable(true);
                    chapterLayout.setOnClickListener(this.clickListener);
                    chapterLayout.setBackgroundResource(R.drawable.my_menu_bk);
                    
                    // Chapter title text
                    TextView chapterTitleText = new TextView(app.activity);
                    LinearLayout.LayoutParams chapterParams = new LinearLayout.LayoutParams(-2, rowHeight);
                    chapterTitleText.setLayoutParams(chapterParams);
                    chapterTitleText.setMaxLines(1);
                    chapterTitleText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    chapterTitleText.setSingleLine(true);
                    chapterTitleText.setEllipsize(TextUtils.TruncateAt.END);
                    chapterTitleText.setGravity(16);
                    chapterTitleText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightblack));
                    chapterTitleText.setTextSize(13.0F);
                    chapterTitleText.setText(chapterJson.getString("name"));
                    
                    // Show image indicator if chapter has images
                    if (chapterJson.has("img") && chapterJson.getInt("img") > 0) {
                        chapterTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vol_img_mark, 0);
                    }
                    
                    // Highlight currently selected chapter
                    if (this.selectedId == chapterId) {
                        chapterTitleText.getPaint().setFakeBoldText(true);
                        chapterTitleText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
                    }
                    
                    // The title is the row's only child, which ChapterSelectListener fetches with
                    // getChildAt(0).
                    chapterLayout.addView(chapterTitleText);
                    volumeContainer.addView(chapterLayout);
                    
                    // Divider between chapters
                    View chapterDivider = new View(app.activity);
                    int chapterDividerHeight = (int)(app.displayMetrics.density * 0.5F);
                    chapterDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, chapterDividerHeight));
                    chapterDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightgrey));
                    volumeContainer.addView(chapterDivider);
                }
            } catch (Exception e) {
                // Swallow exception
            }
        }
        
        // Cleanup
        this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setEnabled(false); // Disable pull-to-refresh here
        
        // Scroll to currently selected chapter
        this.volumeContainer.post(new ScrollToSelectedRunnable(this));
    }

    /**
     * Sets volume/chapter data
     */
    public void setData(int volumeId, String volumeTitle, JSONArray volumes, 
                        SparseArray chaptersByVolume, int selectedId) {
        // Set title text
        titleView.setText(app.activity.getString(R.string.vollist) + " " + volumeTitle);
        
        // Store data fields
        this.volumeId = volumeId;
        // The title is shown right away above, and also kept for ChapterSelectListener to pass to
        // the reader.
        this.volumeTitle = volumeTitle;
        this.volumes = volumes;
        // The caller's SparseArray replaces the empty one created in initBackButton.
        this.chaptersByVolume = chaptersByVolume;
        // Views are not rebuilt here. populateVolumes runs later from PopulateVolumesRunnable, which
        // trackPageStart posts, and reads these fields then.
        this.selectedId = selectedId;
    }

    /**
     * Nothing here sets pendingRefresh back to false, so pick mode stays on for the rest of this
     * object's life.
     */
    public void setPickMode() {
        // Chapter clicks now hand the choice back to the previous page
        pendingRefresh = true;
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void onHidden() {
        // Release cover images to free memory
        int childCount = volumeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only cover containers carry this tag; the bitmap is cleared but the URL tag on the
            // image is kept for onCovered.
            if (volumeContainer.getChildAt(i).getTag(2131034381) != null) {
                RelativeLayout row = (RelativeLayout)volumeContainer.getChildAt(i);
                // The cover image is child 0 because populateVolumes adds it before the gradient
                // and the title.
                ImageView coverImageView = (ImageView)row.getChildAt(0);
                coverImageView.setImageBitmap(null);
            }
        }
    }

    @Override
    public void trackPageEnd() {
        // Covers are released before super.trackPageEnd runs.
        onHidden();
        super.trackPageEnd();
    }

    @Override
    public void onPushing() {
        // The spinner stays on until populateVolumes finishes, which also disables
        // pull-to-refresh.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void trackPageStart() {
        // Post UI refresh to run after layout is ready
        root.post(new PopulateVolumesRunnable(this));
        // The rebuild is only posted above, so super.trackPageStart runs before populateVolumes
        // does.
        super.trackPageStart();
    }

    @Override
    public void onCovered() {
        // Reload cover images
        int childCount = volumeContainer.getChildCount();
        // This reloads every cover with the same displayOptions, which enable memory and disk
        // caching for the repeated URLs.
        for (int i = 0; i < childCount; i++) {
            if (volumeContainer.getChildAt(i).getTag(2131034381) != null) {
                RelativeLayout row = (RelativeLayout)volumeContainer.getChildAt(i);
                ImageView coverImageView = (ImageView)row.getChildAt(0);
                this.imageLoader.displayImage(coverImageView.getTag(2131034381).toString(), coverImageView, this.displayOptions);
            }
        }
    }
}
