/*
 * Full-screen image gallery dialog with two views: a three-column thumbnail grid and a
 * single-image viewer loaded through Universal Image Loader. Callers pass URL lists to showImages,
 * showImagesAt or showSingleImage, and when the dialog appears GalleryOnShowListener picks the
 * grid or the viewer. showPage starts each load and ImageLoadListener finishes it. Back and the
 * overview button go through toggleOverview, and onDismissed empties the lists so the next show
 * starts fresh. The helper listeners read and write its package-visible fields directly.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.data.DisplayOptions;

import pl.droidsonroids.gif.GifImageView;

public class PhotoGalleryDialog extends BaseDialog
{
    /**
     * URLs of the images shown. showImages appends to it, and only onDismissed empties it.
     */
    ArrayList imageUrls;
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions thumbOptions;
    /**
     * Index to open first, or -1 to let onShow choose between the grid and the first image.
     */
    int startIndex = -1;
    /**
     * Reusable one-element list for showSingleImage; its contents are copied into imageUrls.
     */
    private ArrayList pendingUrls;
    /**
     * Optional per-image titles; the toolbar title changes only when an entry exists for the
     * current index.
     */
    private ArrayList imageTitles;
    private RelativeLayout thumbContainer;
    private kScrollView thumbScroll;
    /**
     * Thumbnail placements rebuilt by layoutThumbs and handed to the lazy list.
     */
    private ArrayList layoutItems;
    private LazyImageList thumbLayout = null;
    /**
     * Gap between thumbnails in pixels: 15 dp scaled by display density.
     */
    private int thumbGap;
    /**
     * Zero-based index of the viewed image; displayIndex is the one-based number shown and
     * totalCount the list size.
     */
    int currentIndex = 0;
    private int totalCount = 1;
    private int displayIndex = 1;
    private Callback thumbClickHandler = new GalleryIndexHandler(this);
    /**
     * True while the single-image viewer is visible; load failures and cancellations are shown
     * only while it holds.
     */
    boolean viewerOpen = false;
    private ImageView gifOverview;
    TextView titleText;
    private LinearLayout loadingLayout;
    private TextView pageIndicator;
    TextView loadingText;
    private GifImageView gifView;
    RelativeLayout viewerLayout;
    LinearLayout controlBar;
    ImageView imageView;
    Bitmap currentBitmap;
    /**
     * Scratch array the touch listener fills from the image matrix during drags; replaced on each
     * page.
     */
    float[] imageMatrixValues = new float[9];
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView zoomButton;
    ImageView gifSave;
    /**
     * True when the image is fitted inside the view. A double tap flips it and each new page
     * resets it.
     */
    boolean fitToScreen = true;
    /**
     * Content view size captured on entering the viewer, used to clamp drags.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Fixed 90-degree rotation that the rotate button applies to the current bitmap.
     */
    Matrix rotateMatrix;
    
    public PhotoGalleryDialog()
    {
        super(R.layout.popup_gallery, "dGallery");
    }
    
    @Override
    public void onCreated()
    {
        this.cancelable = false;
        this.imageUrls = new ArrayList();
        this.imageTitles = new ArrayList();
        this.pendingUrls = new ArrayList();
        this.imageLoader = ImageLoader.getInstance();
        // Full-size images are cached on disk only, not in memory.
        this.displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
        // With animations off, thumbnails are built without the fade-in given to the other
        // branch.
        if (this.app.settings.prefs.disableAnimation)
        {
            this.thumbOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
        }
        else
        {
            this.thumbOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                    .build();
        }
        // Wires each control to its listener. The grid container closes the dialog on tap and the
        // loading text retries a failed load.
        this.imageView = (ImageView) contentView.findViewById(R.id.imageView);
        this.controlBar = (LinearLayout) contentView.findViewById(R.id.full_control);
        this.pageIndicator = (TextView) contentView.findViewById(R.id.page_indicator);
        this.viewerLayout = (RelativeLayout) contentView.findViewById(R.id.full_viewer);
        this.prevButton = (ImageView) contentView.findViewById(R.id.full_prev);
        this.prevButton.setOnClickListener(new PreviousPageClickListener(this));
        this.nextButton = (ImageView) contentView.findViewById(R.id.full_next);
        this.nextButton.setOnClickListener(new NextPageClickListener(this));
        this.gifSave = (ImageView) contentView.findViewById(R.id.full_download);
        this.gifSave.setOnClickListener(new SaveImageClickListener(this));
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.loading_box);
        gifView = (GifImageView) contentView.findViewById(R.id.loading_gif);
        loadingText = (TextView) contentView.findViewById(R.id.loading_text);
        loadingText.setOnClickListener(new ReloadClickListener(this));
        gifOverview = (ImageView) contentView.findViewById(R.id.actionFullOverview);
        gifOverview.setOnClickListener(new OverviewClickListener(this));
        this.thumbContainer = (RelativeLayout) contentView.findViewById(R.id.full_container);
        this.thumbContainer.setOnClickListener(new CloseClickListener(this));
        this.thumbScroll = (kScrollView) contentView.findViewById(R.id.full_scroll);
        this.zoomButton = (ImageView) contentView.findViewById(R.id.full_zoom);
        this.zoomButton.setOnClickListener(new RotateClickListener(this));
        this.titleText = (TextView) contentView.findViewById(R.id.toolbar_title);
        // The show listener chooses the first screen and the key listener handles back.
        this.dialog.setOnShowListener(new GalleryOnShowListener(this));
        this.dialog.setOnKeyListener(new GalleryKeyListener(this));
        this.rotateMatrix = new Matrix();
        this.rotateMatrix.postRotate(90);
        this.layoutItems = new ArrayList();
        // At density 3 this gives a 45 px gap.
        this.thumbGap = (int)(this.app.displayMetrics.density * 15.0f);
    }
    
    /**
     * Opens the dialog if needed and shows one image; with a single URL, onShow goes straight to
     * the viewer.
     */
    public void showSingleImage(String title, String imageUrl)
    {
        if (!super.shown)
        {
            super.createDialog(true);
        }
        this.pendingUrls.clear();
        this.pendingUrls.add(imageUrl);
        this.showImages(title, this.pendingUrls, null);
    }
    
    public void showImagesAt(String title, String imageUrl, ArrayList urls,
            ArrayList titles)
    {
        // indexOf gives -1 when imageUrl is not in the list, and onShow then falls back to its
        // other cases.
        this.startIndex = urls.indexOf(imageUrl);
        this.showImages(title, urls, titles);
    }
    
    /**
     * Appends the lists to any already held, resets to the first image and shows the view;
     * GalleryOnShowListener chooses the grid or the viewer afterwards.
     */
    public void showImages(String title, ArrayList urls, ArrayList titles)
    {
        if (!super.shown)
        {
            super.createDialog(true);
        }
        super.cancelable = false;
        titleText.setText(title);
        if (urls != null)
        {
            this.imageUrls.addAll(urls);
        }
        if (titles != null)
        {
            this.imageTitles.addAll(titles);
        }
        this.totalCount = this.imageUrls.size();
        this.currentIndex = 0;
        this.displayIndex = this.currentIndex + 1;
        super.showView(this.app.container);
    }
    
    /**
     * Builds the thumbnail grid. It discards any earlier lazy list, computes each cell's position,
     * sizes the container to hold all rows and hands the cells to a LazyImageList with the click
     * handler.
     */
    final void layoutThumbs()
    {
        this.layoutItems.clear();
        if (this.thumbLayout != null)
        {
            this.thumbLayout.recycle();
            this.thumbLayout.clear();
            this.thumbLayout = null;
        }
        this.thumbContainer.removeAllViews();
        this.thumbScroll.scrollTo(0, 0);
        int imgCount = this.imageUrls.size();
        // Cell width is the screen width minus four gaps, split three ways. At 1080 px and gap 45
        // the width is 300, columns sit at x 0, 345 and 690, and rows are 345 apart.
        int width = (int) ((this.app.displayMetrics.widthPixels - this.thumbGap * 4) / 3f);
        int[] xPositions = {0, this.thumbGap + width, this.thumbGap + width + width + this.thumbGap};
        int cellHeight = width + this.thumbGap;
        int currentY = 0;
        int column = 0;
        // Any exception while building the grid is swallowed, leaving only the cells added so far.
        try
        {
            // three-column grid, each thumbnail requested at the "min250" size
            for (int i = 0; i < imgCount; i++, column = (column == 3 ? 0 : column))
            {
                String imageSize = Uri
                        .parse((String) this.imageUrls.get(i)).getQueryParameter("size");
                // The value of the size query parameter is swapped for min250 by plain string
                // replacement, so every occurrence of that value in the URL changes.
                String thumbnailUrl = ((String) this.imageUrls.get(i)).replace(imageSize,
                        "min250");
                int posX = xPositions[column];
                column++;
                // The row is ceil((i+1)/3)-1, so images 0 to 2 fall in row 0 and image 3 in row 1,
                // at y 345 in the example.
                currentY = (int) Math.ceil((i + 1) / 3d) - 1;
                currentY = cellHeight * currentY;
                DisplayOptions viewItem = new DisplayOptions(posX, currentY, width, width,
                        thumbnailUrl, i);
                viewItem.cacheOnDisk = true;
                viewItem.stubImageRes = R.drawable.border_image;
                this.layoutItems.add(viewItem);
            }
            ViewGroup.LayoutParams layoutParams = this.thumbContainer.getLayoutParams();
            // The container is at least as tall as the scroll view; for four images it is 345 +
            // 345 + 45 = 735 px.
            layoutParams.height = Math.max((this.thumbScroll.getBottom() - this.thumbScroll.getTop()),
                    currentY + cellHeight + this.thumbGap);
            this.thumbContainer.setLayoutParams(layoutParams);
            if (this.thumbLayout == null)
            {
                // Passes the row height, 3, and the screen height less 55 dp along with the
                // thumbnail options.
                this.thumbLayout = new LazyImageList(this.layoutItems, this.thumbContainer,
                        this.thumbScroll, cellHeight, 3,
                        (int) (this.app.displayMetrics.heightPixels - this.app.displayMetrics.density * 55f), this.thumbOptions);
                this.thumbLayout.setClickListener(this.thumbClickHandler);
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * Switches the viewer to an image. It updates the counter and title, clears the old picture
     * and touch handler, shows the loader, disables save and rotate, then starts the load;
     * ImageLoadListener undoes the loading state when it ends.
     */
    void showPage(int index)
    {
        this.currentIndex = index;
        this.displayIndex = this.currentIndex + 1;
        this.updatePageIndicator();
        if (this.imageTitles != null && this.imageTitles.size() > this.currentIndex)
        {
            this.titleText.setText((CharSequence) this.imageTitles.get(this.currentIndex));
        }
        this.imageView.setImageBitmap(null);
        // Gestures stay off until a new picture arrives; a fresh touch listener is attached after
        // load.
        this.imageView.setOnTouchListener(null);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.showLoading();
        this.fitToScreen = true;
        this.imageMatrixValues = new float[9];
        this.setNavEnabled(false);
        this.imageLoader.displayImage((String) this.imageUrls.get(this.currentIndex), this.imageView,
                this.displayOptions, new ImageLoadListener(this), new ImageLoadProgressListener(this));
    }
    
    /**
     * The text starts at 0 percent and stays disabled, so tapping it retries only after
     * showLoadFailed enables it.
     */
    private void showLoading()
    {
        loadingText.setEnabled(false);
        gifView.setImageDrawable(this.app.settings.loadingGif);
        loadingText.setText(this.app.activity.getString(R.string.image_loading).replace("A", "0"));
        loadingLayout.setVisibility(View.VISIBLE);
    }
    
    final void hideLoading()
    {
        gifView.setImageBitmap(null);
        gifView.setImageDrawable(null);
        loadingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Restarts the failure animation from its first frame each time, and enables the text so a tap
     * reloads the page.
     */
    final void showLoadFailed()
    {
        loadingText.setText(this.app.activity.getString(R.string.reader_loading_fail));
        loadingText.setEnabled(true);
        this.app.settings.style.failGif.stop();
        this.app.settings.style.failGif.selectDrawable(0);
        gifView.setImageDrawable(this.app.settings.style.failGif);
        this.app.settings.style.failGif.start();
        loadingLayout.setVisibility(View.VISIBLE);
    }
    
    private void updatePageIndicator()
    {
        this.pageIndicator.setText(this.displayIndex + "/" + this.totalCount);
    }
    
    /**
     * Only the save and rotate buttons change, and disabled ones are dimmed with a gray filter;
     * previous and next stay active.
     */
    final void setNavEnabled(boolean editable)
    {
        if (editable)
        {
            this.gifSave.setEnabled(true);
            this.gifSave.setColorFilter(null);
            this.zoomButton.setEnabled(true);
            this.zoomButton.setColorFilter(null);
        }
        else
        {
            this.gifSave.setEnabled(false);
            this.gifSave.setColorFilter(0xFF555555);
            this.zoomButton.setEnabled(false);
            this.zoomButton.setColorFilter(0xFF555555);
        }
    }
    
    /**
     * Hides the grid, recycles its thumbnails, shows the viewer and records the content view size
     * that drag clamping relies on.
     */
    final void enterViewer()
    {
        this.viewerOpen = true;
        this.thumbScroll.setVisibility(View.GONE);
        if (this.thumbLayout != null)
        {
            this.thumbLayout.recycle();
        }
        this.imageView.setVisibility(View.VISIBLE);
        this.viewerLayout.setVisibility(View.VISIBLE);
        this.viewWidth = this.contentView.getWidth();
        this.viewHeight = this.contentView.getHeight();
    }
    
    /**
     * viewerOpen is cleared before the load is cancelled, so any cancellation callback that
     * follows shows no error.
     */
    private void exitViewer()
    {
        this.viewerOpen = false;
        this.thumbScroll.setVisibility(View.VISIBLE);
        this.controlBar.setVisibility(View.VISIBLE);
        if (this.loadingLayout.getVisibility() == View.VISIBLE)
        {
            this.hideLoading();
        }
        this.imageLoader.cancelDisplayTask(this.imageView);
        this.imageView.setImageBitmap(null);
        this.imageView.setOnTouchListener(null);
        this.imageView.setVisibility(View.GONE);
        this.viewerLayout.setVisibility(View.GONE);
        this.pageIndicator.setText("");
    }
    
    /**
     * With more than one image, leaving the viewer returns to the grid, building it if needed.
     * Anywhere else, including the grid itself, the dialog closes.
     */
    public void toggleOverview()
    {
        if (this.viewerOpen && this.imageUrls.size() > 1)
        {
            this.exitViewer();
            if (this.thumbLayout == null)
            {
                this.layoutThumbs();
            }
            else
            {
                this.thumbLayout.postUpdate();
            }
        }
        else
        {
            this.dismissDialog();
        }
    }
    
    @Override
    public void onDismissed()
    {
        // Thumbnails are recycled and the lists emptied, so the next showImages call does not
        // append to stale entries.
        if (this.thumbLayout != null)
        {
            this.thumbLayout.recycle();
            this.thumbLayout.clear();
        }
        this.startIndex = -1;
        this.imageUrls.clear();
        this.imageTitles.clear();
        this.exitViewer();
    }
}
