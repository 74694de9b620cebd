/*
 * Shows a book's volumes and chapters as selectable rows, so that chosen chapters can be queued
 * for offline caching or have their cache deleted. setBookInfo requests book details through
 * ApiClient. setBookData stores the volumes, loads each chapter's cache status and requests image
 * lists, and buildChapterList then rebuilds every row from that data. Selection is held in view
 * tags on the rows and volume headers: updateVolumeIcons writes a volume's rows and
 * refreshVolumeState derives its header from them. The package-level listener and callback classes
 * read this page's fields and the view layout built here, so that layout is a contract they depend
 * on.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page that lists a book's volumes and chapters with a selection check on each row, built from
 * volumeGroups by buildChapterList().
 */
public class FileActionHandler extends Page {
    /**
     * Picker entries as key/label pairs; the keys "1" and "2" become the download type that
     * ConfirmDownloadCallback parses and saves.
     */
    final private String typeOptionsJson = "[{\"k\":\"1\",\"v\":\"正文 + 插画\"},{\"k\":\"2\",\"v\":\"仅正文\"}]";
    /**
     * One decimal place, used by formatSize for megabyte values.
     */
    final private DecimalFormat sizeFormat = new DecimalFormat("0.0");

    private TextView titleView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Made visible by DownloadSelectedCallback while chapters are being deleted.
     */
    TextView selectionBar;
    /**
     * Holds five consecutive children per volume: header, divider, arrow row, divider and the
     * chapter list. ToggleAllClickListener steps by five and refreshVolumeState indexes headers by
     * position, so the order must be kept.
     */
    LinearLayout chapterContainer;
    private ScrollView scrollView;

    private ApiClient requester;

    /**
     * Image lists keyed by chapter id; ConfirmDownloadCallback attaches the entry for each
     * selected chapter to its queued Chapter.
     */
    SparseArray<ArrayList<String>> chapterImages;
    /**
     * Per-chapter status from the cache manager, replaced in setBookData; buildChapterList() draws icons
     * only for values 0, 1 and 2.
     */
    private SparseIntArray chapterStatus;
    /**
     * Extra size per chapter id, added to the word-based estimate in buildChapterList.
     */
    SparseIntArray chapterBonus;

    int bookId;
    String bookName;
    String bookAuthor;
    JSONObject bookJson;
    /**
     * Each entry has id, name and chaps, and each chapter has id, name, words and date. The volume
     * id doubles as the view id of its chapter list and the chapter id as the view id of its row.
     */
    JSONArray volumeGroups;
    JSONArray typeOptions;

    private int horizontalPadding;
    private int rowHeight;
    private int headerHeight;
    private int dividerHeight;
    private int smallPadding;

    /**
     * Attached in buildChapterList: toggleListener to each arrow row, volumeClickListener to each
     * volume header and chapterClickListener to each chapter row.
     */
    private View.OnClickListener toggleListener = new ToggleVolumeClickListener(this);
    private View.OnClickListener volumeClickListener = new ItemCheckToggleListener(this);
    private View.OnClickListener chapterClickListener = new ItemToggleListener(this);
    private JsonResponseHandler bookInfoCallback = new BookDetailLoadHandler(this);
    private JsonResponseHandler imagesCallback = new ImageListHandler(this);
    /**
     * When set, trackPageStart posts a FileRefreshRunnable on the root view.
     */
    boolean needsRefresh = false;

    private View.OnClickListener typeClickListener = new DownloadTypeClickListener(this);
    /**
     * Shared instances that the listener classes reach through this page: downloadClickListener
     * deletes, confirmDownloadCallback queues and cancelCallback answers the mobile prompt.
     */
    DefaultHandler downloadClickListener = new DownloadSelectedCallback(this);
    EventSink downloadResultCallback = new DownloadResultCallback(this);
    DefaultHandler confirmDownloadCallback = new ConfirmDownloadCallback(this);
    DefaultHandler cancelCallback = new DownloadCancelCallback(this);

    /**
     * Sets up the page. initPage is called first, and every view lookup below goes through root.
     * The two response handlers get the activity as context before any request can be made.
     */
    @Override
    protected void initBackButton() {
        super.initPage(R.layout.volume_download, "pVolDownload");
        requester = new ApiClient();
        imagesCallback.setContext(app.activity);
        bookInfoCallback.setContext(app.activity);
        super.initBackButton();
        chapterContainer = (LinearLayout) root.findViewById(R.id.chapter_container);
        scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        titleView = (TextView) root.findViewById(R.id.title_view);
        root.findViewById(R.id.toggle_view).setOnClickListener(new ToggleAllClickListener(this));
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.accent));
        refreshLayout.setOnRefreshListener(new FileRefreshListener(this));
        root.findViewById(R.id.submit_button).setOnClickListener(typeClickListener);
        selectionBar = (TextView) root.findViewById(R.id.selection_bar);
        root.findViewById(R.id.clear_cache_close_button).setOnClickListener(new ClearCacheClickListener(this));
        titleView.setOnClickListener(new OpenBookClickListener(this));
        try {
            // If parsing fails the exception is swallowed and typeOptions stays null.
            typeOptions = new JSONArray(typeOptionsJson);
        } catch (Exception ex) {
        }
        // Converts dp to px with truncation; for example density 2.0 gives 30 px padding, 80 px
        // rows, 100 px headers, 1 px dividers and 10 px small padding.
        horizontalPadding = (int) (15 * app.displayMetrics.density);
        rowHeight = (int) (40 * app.displayMetrics.density);
        headerHeight = (int) (50 * app.displayMetrics.density);
        dividerHeight = (int) (0.5f * app.displayMetrics.density);
        smallPadding = (int) (5 * app.displayMetrics.density);
        // Created once here rather than in setBookData, so contents survive every buildChapterList()
        // rebuild.
        chapterBonus = new SparseIntArray();
        chapterImages = new SparseArray<>();
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void trackPageStart() {
        // post() queues the reload on the root view's message queue instead of running it inside
        // this call.
        if (needsRefresh) {
            root.post(new FileRefreshRunnable(this));
        }
        super.trackPageStart();
    }

    @Override
    public void fireCallback() {

    }

    @Override
    public void onPushing() {
        // Spinner stays on until buildChapterList() finishes building the list.
        refreshLayout.setRefreshing(true);
    }

    /**
     * Rebuilds the list from scratch out of volumeGroups, chapterStatus and chapterBonus, so
     * setBookData must have run. Every header and row starts tagged 1, meaning selected, with a
     * filled check, and every chapter list starts hidden. Each volume runs in its own try; if its
     * JSON throws, the loop moves to the next volume and views already added for it stay in place.
     */
    final void buildChapterList() {
        chapterContainer.removeAllViews();
        // Returns to the top because the old rows were just removed.
        scrollView.scrollTo(0, 0);
        int numItems = volumeGroups.length();
        for (int i = 0; i < numItems; i++) {
            try {
                JSONObject currentGroup = volumeGroups.getJSONObject(i);
                int currentGroupId = currentGroup.getInt("id");
                LinearLayout volumeItemView = new LinearLayout(app.activity);
                volumeItemView.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
                // Volumes after the first get a smallPadding gap above their header.
                if (i > 0) {
                    layoutParams.setMargins(0, smallPadding, 0, 0);
                }
                volumeItemView.setLayoutParams(layoutParams);
                volumeItemView.setClickable(true);
                // The header carries its volume id and starts selected, matching the rows below
                // it.
                volumeItemView.setTag(R.id.tag_collapse_target_id, currentGroupId);
                volumeItemView.setTag(R.id.tag_selected_state, 1);
                volumeItemView.setOnClickListener(volumeClickListener);
                volumeItemView.setBackgroundResource(R.drawable.item_bg);
                TextView volumeTitleView = new TextView(app.activity);
                volumeTitleView.setEllipsize(TextUtils.TruncateAt.END);
                volumeTitleView.setMaxLines(1);
                volumeTitleView.setSingleLine(true);
                volumeTitleView.setText(currentGroup.getString("name"));
                volumeTitleView.setTextColor(ContextCompat.getColor(app.activity, R.color.text_title));
                volumeTitleView.getPaint().setFakeBoldText(true);
                volumeTitleView.setTextSize(16.0f);
                volumeTitleView.setPadding(horizontalPadding, 0, smallPadding, 0);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
                layoutParams.weight = 1.0f;
                volumeTitleView.setLayoutParams(layoutParams);
                volumeTitleView.setGravity(Gravity.CENTER_VERTICAL);
                volumeItemView.addView(volumeTitleView);
                final TextView volumeSizeView = new TextView(app.activity);
                // Placeholder until the chapter loop below has summed the volume's size.
                volumeSizeView.setText("0.0M");
                volumeSizeView.setTextColor(ContextCompat.getColor(app.activity, R.color.text_dark));
                volumeSizeView.setTextSize(13.0f);
                volumeSizeView.setPadding(smallPadding, 0, horizontalPadding, 0);
                volumeSizeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
                volumeSizeView.setGravity(Gravity.CENTER_VERTICAL);
                volumeSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_filled_18dp, 0);
                volumeSizeView.setCompoundDrawablePadding(smallPadding);
                volumeItemView.addView(volumeSizeView);
                chapterContainer.addView(volumeItemView);
                // The header was just appended, so its index is childCount - 1; for example the
                // third volume's header lands at 10.
                int volumeSizeViewIndex = chapterContainer.getChildCount() - 1;
                View volumeDivider = new View(app.activity);
                volumeDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
                volumeDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.divider));
                chapterContainer.addView(volumeDivider);
                TextView toggleButton = new TextView(app.activity);
                toggleButton.setEllipsize(TextUtils.TruncateAt.END);
                toggleButton.setText(app.activity.getString(R.string.indicator_arrow_down));
                toggleButton.setTextColor(ContextCompat.getColor(app.activity, R.color.text_primary));
                toggleButton.setTextSize(14.0f);
                toggleButton.setPadding(horizontalPadding, 0, 0, 0);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
                layoutParams.setMargins(horizontalPadding, 0, 0, 0);
                toggleButton.setLayoutParams(layoutParams);
                toggleButton.setBackgroundResource(R.drawable.item_bg);
                toggleButton.setGravity(Gravity.CENTER_VERTICAL);
                toggleButton.setClickable(true);
                toggleButton.setTag(R.id.tag_collapse_target_id, currentGroupId);
                toggleButton.setOnClickListener(toggleListener);
                chapterContainer.addView(toggleButton);
                View toggleDivider = new View(app.activity);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                layoutParams.setMargins(horizontalPadding, 0, 0, 0);
                toggleDivider.setLayoutParams(layoutParams);
                toggleDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.divider2));
                chapterContainer.addView(toggleDivider);
                final LinearLayout volumeChapterList = new LinearLayout(app.activity);
                volumeChapterList.setOrientation(LinearLayout.VERTICAL);
                // findViewById returns the first match in the tree, so lookups by this id rely on
                // no chapter row earlier in the tree having the same id.
                volumeChapterList.setId(currentGroupId);
                volumeChapterList.setTag(R.id.tag_index_in_volume_list, volumeSizeViewIndex);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(horizontalPadding, 0, 0, 0);
                volumeChapterList.setLayoutParams(layoutParams);
                // Lists start collapsed; ToggleVolumeClickListener shows and hides them.
                volumeChapterList.setVisibility(View.GONE);
                JSONArray chapterArray = currentGroup.getJSONArray("chaps");
                int totalChapterCount = chapterArray.length();
                int volumeTotalSize = 0;
                int volumeMixedCount = 0;
                int volumeUncachedCount = 0;
                int volumeCachedCount = 0;
                for (int j = 0; j < totalChapterCount; j++) {
                    JSONObject currentChapter = chapterArray.getJSONObject(j);
                    int currentChapterId = currentChapter.getInt("id");
                    // -999 marks an id that is not in chapterBonus; such ids are seeded with 0 so
                    // the get() below returns 0.
                    if (chapterBonus.get(currentChapterId, -999) == -999) {
                        chapterBonus.put(currentChapterId, 0);
                    }
                    int chapterWordCount = currentChapter.getInt("words");
                    // The estimate is 3 per word plus the bonus, with a floor of 10; for example
                    // 2,000 words and a bonus of 0 give 6,000, shown as "6 K".
                    int chapterArticleSize = Math.max(10, chapterBonus.get(currentChapterId) + 3 * chapterWordCount);
                    volumeTotalSize += chapterArticleSize;
                    LinearLayout currentChapterItemView = new LinearLayout(app.activity);
                    currentChapterItemView.setOrientation(LinearLayout.HORIZONTAL);
                    currentChapterItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
                    currentChapterItemView.setClickable(true);
                    // The row's date tag is read by ConfirmDownloadCallback to build the queued
                    // Chapter.
                    currentChapterItemView.setTag(R.id.tag_selected_state, 1);
                    currentChapterItemView.setTag(R.id.tag_chapter_time, currentChapter.getInt("date"));
                    currentChapterItemView.setTag(R.id.tag_chapter_size, chapterArticleSize);
                    currentChapterItemView.setOnClickListener(chapterClickListener);
                    currentChapterItemView.setBackgroundResource(R.drawable.item_bg);
                    // The chapter id becomes the row's view id, which both download callbacks use
                    // as the chapter key.
                    currentChapterItemView.setId(currentChapterId);
                    TextView chapterTitleView = new TextView(app.activity);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
                    layoutParams.weight = 1.0f;
                    chapterTitleView.setLayoutParams(layoutParams);
                    chapterTitleView.setMaxLines(1);
                    chapterTitleView.setPadding(horizontalPadding, 0, smallPadding, 0);
                    chapterTitleView.setSingleLine(true);
                    chapterTitleView.setEllipsize(TextUtils.TruncateAt.END);
                    chapterTitleView.setGravity(Gravity.CENTER_VERTICAL);
                    chapterTitleView.setTextColor(ContextCompat.getColor(app.activity, R.color.text_body));
                    chapterTitleView.setTextSize(14.0f);
                    chapterTitleView.setText(currentChapter.getString("name"));
                    // Each recognised status also counts toward the volume tally used for the
                    // header icon; the doubled left padding leaves room for the indicator.
                    if (chapterStatus.get(currentChapterId, -999) != -999) {
                        switch (chapterStatus.get(currentChapterId)) {
                            case 0:
                                chapterTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_translucent_circle_indicator_12dp, 0, 0, 0);
                                chapterTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                                chapterTitleView.setCompoundDrawablePadding(smallPadding);
                                volumeUncachedCount++;
                                break;
                            case 1:
                                chapterTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_indicator_12dp, 0, 0, 0);
                                chapterTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                                chapterTitleView.setCompoundDrawablePadding(smallPadding);
                                volumeCachedCount++;
                                break;
                            case 2:
                                chapterTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_was_stroke_circle_indicator_12dp, 0, 0, 0);
                                chapterTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                                chapterTitleView.setCompoundDrawablePadding(smallPadding);
                                volumeMixedCount++;
                                break;
                        }
                    }
                    currentChapterItemView.addView(chapterTitleView);
                    TextView chapterSizeView = new TextView(app.activity);
                    chapterSizeView.setText(formatSize(chapterArticleSize));
                    chapterSizeView.setTextColor(ContextCompat.getColor(app.activity, R.color.text_dark));
                    chapterSizeView.setTextSize(11.0f);
                    chapterSizeView.setPadding(smallPadding, 0, horizontalPadding + horizontalPadding, 0);
                    chapterSizeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight));
                    chapterSizeView.setGravity(Gravity.CENTER_VERTICAL);
                    chapterSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_filled_18dp, 0);
                    chapterSizeView.setCompoundDrawablePadding(smallPadding);
                    currentChapterItemView.addView(chapterSizeView);
                    volumeChapterList.addView(currentChapterItemView);
                    View chapterDivider = new View(app.activity);
                    chapterDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
                    chapterDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.divider2));
                    volumeChapterList.addView(chapterDivider);
                }
                // The header icon goes to status 2 if any chapter has it, else to status 0 if any
                // has it, else to status 1. For example, three chapters at status 1 and one at
                // status 0 give the status-0 icon. A volume with no statuses gets none.
                if (volumeMixedCount != 0 || volumeUncachedCount != 0 || volumeCachedCount != 0) {
                    if (volumeMixedCount != 0) {
                        volumeTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_was_stroke_circle_indicator_12dp, 0, 0, 0);
                        volumeTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                        volumeTitleView.setCompoundDrawablePadding(smallPadding);
                    } else if (volumeUncachedCount != 0) {
                        volumeTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_translucent_circle_indicator_12dp, 0, 0, 0);
                        volumeTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                        volumeTitleView.setCompoundDrawablePadding(smallPadding);
                    } else {
                        volumeTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_indicator_12dp, 0, 0, 0);
                        volumeTitleView.setPadding(smallPadding + smallPadding, 0, smallPadding, 0);
                        volumeTitleView.setCompoundDrawablePadding(smallPadding);
                    }
                }
                // For example, chapters estimated at 6,000 and 200,000 total 206,000, shown as
                // "0.2 M".
                volumeSizeView.setText(formatSize(volumeTotalSize));
                chapterContainer.addView(volumeChapterList);
            } catch (Exception ignored) {
            }
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Below 102,400 it rounds kilobytes up, so 1 gives "1 K" and 102,399 gives "100 K". From
     * 102,400 on it shows megabytes with one decimal, so 102,400 gives "0.1 M".
     */
    private String formatSize(int byteCount) {
        if (byteCount < 102400) {
            return (int) Math.ceil(byteCount / 1024f) + " K";
        }
        return sizeFormat.format(byteCount / 1024f / 1024f) + " M";
    }

    /**
     * Sets every chapter row in the volume whose list id is volumeContainerId: a selectedState of
     * 1 selects, any other value clears. It returns without effect when no view has that id, and
     * the volume header is not updated here.
     */
    final void updateVolumeIcons(int volumeContainerId, int selectedState) {
        LinearLayout targetVolume = (LinearLayout) chapterContainer.findViewById(volumeContainerId);
        if (targetVolume == null) {
            return;
        }
        int childCount = targetVolume.getChildCount();
        // Even children are chapter rows, odd children are their dividers.
        for (int i = 0; i < childCount; i++) {
            if (i % 2 != 1) {
                // Child 1 of a row is its size view, which carries the check icon.
                TextView stateView = (TextView) ((LinearLayout) targetVolume.getChildAt(i)).getChildAt(1);
                if (selectedState == 1) {
                    stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_filled_18dp, 0);
                    targetVolume.getChildAt(i).setTag(R.id.tag_selected_state, 1);
                } else {
                    stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_outline_18dp, 0);
                    targetVolume.getChildAt(i).setTag(R.id.tag_selected_state, 0);
                }
            }
        }
    }

    /**
     * Derives a volume header from its rows. If no row is tagged "0" the header gets tag 1 and a
     * filled check; if none is selected it gets 0 and an outline; otherwise it gets 2 and a half
     * check. For example, rows 1, 0, 1 give 2. An empty list leaves the header unchanged.
     */
    final void refreshVolumeState(LinearLayout targetVolume) {
        int childCount = targetVolume.getChildCount();
        if (childCount == 0) {
            return;
        }
        int i = 0;
        int selectedCount = 0;
        int unselectedCount = 0;
        while (i < childCount) {
            if (i % 2 != 1) {
                if (targetVolume.getChildAt(i).getTag(R.id.tag_selected_state).toString().equals("0")) {
                    unselectedCount++;
                } else {
                    selectedCount++;
                }
            }
            i++;
        }
        // Index written by buildChapterList(); the header is the container child at that position.
        int volumeIndex = Integer.valueOf(targetVolume.getTag(R.id.tag_index_in_volume_list).toString());
        if (unselectedCount == 0) {
            TextView stateView = (TextView) ((LinearLayout) chapterContainer.getChildAt(volumeIndex)).getChildAt(1);
            stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_filled_18dp, 0);
            chapterContainer.getChildAt(volumeIndex).setTag(R.id.tag_selected_state, 1);
        } else if (selectedCount == 0) {
            TextView stateView = (TextView) ((LinearLayout) chapterContainer.getChildAt(volumeIndex)).getChildAt(1);
            stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_outline_18dp, 0);
            chapterContainer.getChildAt(volumeIndex).setTag(R.id.tag_selected_state, 0);
        } else {
            TextView stateView = (TextView) ((LinearLayout) chapterContainer.getChildAt(volumeIndex)).getChildAt(1);
            stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_half_stroke_check_18dp, 0);
            chapterContainer.getChildAt(volumeIndex).setTag(R.id.tag_selected_state, 2);
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onCovered() {

    }

    @Override
    public void trackPageEnd() {
        onHidden();
        super.trackPageEnd();
    }

    /**
     * Must run before buildChapterList(), which reads volumeGroups and the chapterStatus loaded here.
     */
    public void setBookData(int bookId, String bookTitle, String authorName, JSONArray volumeGroups, JSONObject bookInfo) {
        titleView.setText(app.activity.getString(R.string.prefix_book) + " " + bookTitle);
        this.bookId = bookId;
        bookName = bookTitle;
        bookAuthor = authorName;
        bookJson = bookInfo;
        this.volumeGroups = volumeGroups;
        // The status map is replaced with this book's states, which buildChapterList reads.
        chapterStatus = app.settings.downloads.getChapterStates(bookId);
        // The image lists are requested with the book id; imagesCallback handles the reply.
        requester.requestByName("bookImages", "{\"bid\":" + bookId + "}", imagesCallback);
    }

    /**
     * Stores the book identity and requests its details with stat set to 1, to be handled by
     * bookInfoCallback. Unlike setBookData, it leaves volumeGroups and chapterStatus unchanged.
     */
    public void setBookInfo(int bookId, String bookTitle, String authorName) {
        titleView.setText(app.activity.getString(R.string.prefix_book) + " " + bookTitle);
        this.bookId = bookId;
        bookName = bookTitle;
        bookAuthor = authorName;
        String payload = "{\"bid\":" + bookId + ",\"stat\":1}";
        requester.requestByName("bookInfo", payload, bookInfoCallback);
    }

}
