/*
 * Drives the search tab: the constructor binds the nav buttons, search bar and panels, reads
 * categories and hot words from settings, then posts SearchPageLoadTask to build the category
 * thumbnail grid and hot tags. Focusing the input opens the search panel, where requestSuggestions
 * shows stored history for blank text or asks the searchSuggest API, whose reply comes back
 * through SearchPageSuggestCallback to showSuggestions. Submitting a query or tapping a suggestion
 * or tag navigates to BookSearchPage through app.navigateTo and then closes the panel with
 * hideSearch. History is one separator-joined string in settings, written by addHistory and parsed
 * by loadHistory.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.display.ReplacementDictionary;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kFlowLayout;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not a View itself: it wraps the inflated rootView, and the small listener classes in this
 * package hold it and reach its package-private fields.
 */
public class SearchPage {



    /**
     * Expects v to contain every id looked up below, with the view types the casts assume. Field
     * initializers such as suggestCallback and textWatcher have already run, so they are non-null
     * here.
     */
    public SearchPage(View v){
        rootView = v;
        app = AppController.getInstance();
        apiClient = new ApiClient();
        suggestCallback.setContext(app.activity);

        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached on disk and in memory, scaled exactly, and drawn with corners
        // rounded by 1 dp in pixels.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (1 * app.displayMetrics.density)))
                .build();

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(150);
        fadeOut.setRepeatCount(0);

        // nav buttons

        LinearLayout btnCat = (LinearLayout) v.findViewById(R.id.btn_search_category);
        // Each nav button dims its first child, cast to ImageView, while pressed.
        btnCat.setOnTouchListener(new PressDimListener((ImageView) btnCat.getChildAt(0)));
        btnCat.setOnClickListener(new SearchPageLeftClickListener(this));
        LinearLayout btnLib = (LinearLayout) v.findViewById(R.id.btn_search_my_shelf);
        btnLib.setOnTouchListener(new PressDimListener((ImageView) btnLib.getChildAt(0)));
        btnLib.setOnClickListener(new SearchPageRightClickListener(this));
        LinearLayout btnBac = (LinearLayout) v.findViewById(R.id.btn_search_backpack);
        btnBac.setOnTouchListener(new PressDimListener((ImageView) btnBac.getChildAt(0)));
        btnBac.setOnClickListener(new SearchPageNavListener(this));

        // category list
        categoryContainer = (RelativeLayout)v.findViewById(R.id.category_list);
        categoryScroll = (kScrollView)v.findViewById(R.id.category_scroll);

        // search panel

        searchPanel = v.findViewById(R.id.search_panel);
        emptyPanel = v.findViewById(R.id.history_panel);
        searchPanel.setOnClickListener(new SearchPageClearFocusListener(this));
        suggestList = (LinearLayout)v.findViewById(R.id.suggestion_list);
        actionButton = (ImageView)v.findViewById(R.id.search_progress);

        // history tags

        flowSpacing = (int) (12 * app.displayMetrics.density);

        historyFlow = (kFlowLayout)v.findViewById(R.id.history_flow);
        historyFlow.setHorizontalSpacing(flowSpacing);
        historyFlow.setVerticalSpacing(flowSpacing);

        hotFlow = (kFlowLayout)v.findViewById(R.id.hot_flow);
        hotFlow.setHorizontalSpacing(flowSpacing);
        hotFlow.setVerticalSpacing(flowSpacing);

        historyHeader = v.findViewById(R.id.history_header);
        View clearHistoryBtn = v.findViewById(R.id.search_history_clear);
        clearHistoryBtn.setOnClickListener(new SearchPageClearHistoryListener(this));

        // search bar

        searchInput = (EditText) v.findViewById(R.id.search_input);
        searchInput.setOnFocusChangeListener(new SearchPageFocusListener(this));
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new SearchPageEditorActionListener(this));
        modeButton = (ImageView) v.findViewById(R.id.search_clear);
        modeButton.setOnClickListener(new SearchPageClearButtonListener(this));

        // A missing category list becomes an empty array, so layoutCategories still runs and
        // builds an empty grid.
        categories = app.settings.getCategories();
        if (categories == null) {
            categories = new JSONArray();
        }
        // Maps category id to name for SearchPageCategoryListener; a malformed entry throws, and
        // the catch keeps the names read before it.
        categoryNames = new SparseArray();
        int catCount = categories.length();
        try {
            for (int i = 0; i < catCount; i++) {
                JSONObject category = categories.getJSONObject(i);
                categoryNames.put(category.getInt("id"), category.getString("name"));
            }
        } catch (Exception e) { }
        hotWords = app.settings.getHotWords();
        if (hotWords == null) {
            hotWords = new JSONArray();
        }

        // Pixel sizes from dp: at density 3, itemHeight is 120, textLeftPadding 111, tagPaddingX
        // 30 and tagPaddingY 18.
        itemHeight = (int) (40 * app.displayMetrics.density);
        textLeftPadding = (int) (37 * app.displayMetrics.density);
        tagPaddingX = (int) (10 * app.displayMetrics.density);
        tagPaddingY = (int) (6 * app.displayMetrics.density);
        // Square nav buttons take 30% of the width left after itemHeight and tagPaddingX; at 1080
        // px and density 3 that is (1080 - 120 - 30) * 0.3 = 279 px.
        int btnWidth = (int) ((app.displayMetrics.widthPixels - itemHeight - tagPaddingX) * 0.3f);

        // A single divider, re-added at the top of the suggestion list on each showSuggestions
        // call.
        dividerView = new View(app.activity);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * app.displayMetrics.density)
        );
        dividerParams.setMargins(0, 0, 0, tagPaddingY);
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.borderColorLighter));

        RelativeLayout.LayoutParams params;

        params = (RelativeLayout.LayoutParams) btnCat.getLayoutParams();
        params.width = btnWidth;
        params.height = btnWidth;
        btnCat.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) btnLib.getLayoutParams();
        params.width = btnWidth;
        params.height = btnWidth;
        btnLib.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) btnBac.getLayoutParams();
        params.width = btnWidth;
        params.height = btnWidth;
        btnBac.setLayoutParams(params);

        // Posting defers the grid and hot tags to the view's message queue, after the constructor
        // returns; until then flowPager is null, which startFlow and stopFlow check.
        categoryContainer.post(new SearchPageLoadTask(this));
    }

    // refs

    private JSONArray categories;
    /**
     * Raw SparseArray of String names keyed by category id, so readers cast the value.
     */
    public SparseArray categoryNames;
    /**
     * Shared by the text watcher and SearchPageFocusListener as the action button's cancel
     * behaviour.
     */
    View.OnClickListener hideClickListener = new SearchPageHideListener(this);
    private int itemHeight;
    private int textLeftPadding;
    private int tagPaddingX;
    private int tagPaddingY;
    private kFlowLayout historyFlow, hotFlow;

    // fields

    private LazyImageList flowPager;
    public View rootView;
    public AppController app;

    View searchPanel;
    private View emptyPanel;
    private View dividerView;
    private LinearLayout suggestList;
    private View historyHeader;
    private kScrollView categoryScroll;

    EditText searchInput;

    public JSONArray hotWords;

    private DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;
    private ApiClient apiClient;
    private JSONObject requestJson;
    /**
     * Handle of the latest suggestion request; null until the first one is sent.
     */
    private com.loopj.android.http.RequestHandle suggestRequest;
    private JsonResponseHandler suggestCallback = new SearchPageSuggestCallback(this);

    private RelativeLayout categoryContainer;

    ImageView modeButton, actionButton;
    /**
     * Only afterTextChanged acts, switching both buttons on every edit, including the clearing
     * done by SearchPageClearButtonListener.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int len = editable.length();
            // Blank input: the mode button shows the scan icon and the action button cancels the
            // search.
            if (len == 0) {
                modeButton.setImageResource(R.drawable.ic_scan_white_36dp);
                actionButton.setImageResource(R.drawable.ic_cancel_36dp);
                actionButton.setOnClickListener(hideClickListener);
                actionButton.setClickable(true);
            } else {
                modeButton.setImageResource(R.drawable.ic_clear_36dp);
                actionButton.setImageResource(R.drawable.ic_chevron_right_36dp);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitSearch();
                    }
                });
                actionButton.setClickable(true);
            }
        }
    };
    private Callback categoryCallback = new SearchPageCategoryListener(this);

    /**
     * Lays out categories as a three-column grid of thumbnail cells, each with a name label added
     * below it, working in dp and converting to pixels per view; the thumbnails themselves go to
     * LazyImageList. Runs on the UI thread from SearchPageLoadTask.
     */
    final void layoutCategories(){
        int count = categories.length();
        double padding = 15, margin = 14;
        // Three columns share the width in dp less two 15 dp edges and two 14 dp gaps; at 360 dp
        // wide each thumbnail is (360 - 58) / 3 ≈ 100.7 dp, and a row adds 38 dp for the label.
        double thumbWidth = ((app.displayMetrics.widthPixels / app.displayMetrics.density) - padding - margin - margin - padding) / 3;
        double deltaY = thumbWidth + 38;
        JSONObject object;
        TextView catLabel;
        ArrayList<DisplayOptions> options = new ArrayList<DisplayOptions>();
        // curLine counts placed cells from 1 and curCol cycles through 1 to 3; skipped categories
        // advance neither, so the grid has no holes.
        int curLine = 1, curCol = 1, catId;
        int lineWidth = 3;
        double curX = padding, curY;
        try {
            for (int i = 0; i < count; i++) {
                object = categories.getJSONObject(i);
                String label = object.getString("name");
                catId = object.getInt("id");

                if (app.settings.channel.equals("小米")
                    && (catId == 17 || catId == 21)) {
                    // categories 17 and 21 are skipped on this channel
                    continue;
                }

                // curCol reaches 4 only after a row's third cell, so the else branch wraps to
                // column 1 at the left edge.
                if (curCol == 1) {
                    curX = padding;
                } else if (curCol == 2) {
                    curX = padding + thumbWidth + margin;
                } else if (curCol == 3) {
                    curX = padding + thumbWidth + margin + thumbWidth + margin;
                } else {
                    curX = padding;
                    curCol = 1;
                }
                // Row index is ceil(curLine / 3) - 1: cells 1 to 3 land in row 0, cells 4 to 6 in
                // row 1.
                curY = deltaY * (Math.ceil((double) curLine / lineWidth) - 1);
                catLabel = new TextView(app.activity);
                catLabel.setMaxLines(1);
                catLabel.setText(label);
                catLabel.setId(catId);
                catLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.foregroundColorLight));
                catLabel.setGravity(Gravity.CENTER);
                catLabel.setTextSize(16);
                int sectionWidth = (int) (thumbWidth * app.displayMetrics.density);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        sectionWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // The label starts 5 dp below the bottom of its thumbnail.
                params.setMargins(
                        (int) (curX * app.displayMetrics.density),
                        (int) ((curY + thumbWidth + 5) * app.displayMetrics.density),
                        0, 0
                );
                catLabel.setLayoutParams(params);
                categoryContainer.addView(catLabel);

                String imageUrl = "https://static.bookapp.example/app/cat/{ID}.jpg!min250".replace("{ID}", catId + "");

                // Each entry carries the cell's pixel bounds, the image address and the category
                // id as an Integer.
                options.add(new DisplayOptions((int)(curX * app.displayMetrics.density), (int)(curY * app.displayMetrics.density),
                        (int)(thumbWidth * app.displayMetrics.density), (int)(thumbWidth * app.displayMetrics.density), imageUrl, Integer.valueOf(catId)));

                curCol ++;
                curLine ++;
            }
        } catch (Exception e) {
        }

        // Any exception above ends the loop early, and the list is still built from the cells
        // placed so far. It gets the row height and the visible height, screen height less 105 dp,
        // both in pixels, with three columns.
        flowPager = new LazyImageList(
                options,
                categoryContainer,
                categoryScroll,
                (int)(deltaY * app.displayMetrics.density),
                lineWidth,
                (int)(app.displayMetrics.heightPixels - 105 * app.displayMetrics.density),
                displayOptions);
        flowPager.setClickListener(categoryCallback);
    }

    // ACTION

    View.OnClickListener tagClickListener = new SearchPageSuggestionClickListener(this);

    private AlphaAnimation fadeOut;

    private int flowSpacing;

    /**
     * Separator between stored history entries; addHistory writes it after every entry.
     */
    private static final String SEARCH_HISTORY_TOKEN = "FQAQF";

    /**
     * Rebuilds the history tags only when the stored text differs from lastHistoryText; blank
     * history hides the header and tags.
     */
    private void loadHistory() {
        // get history tags
        String history = app.settings.getSearchHistory().trim();

        if (history.equals("")) {
            historyHeader.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
            return;
        }

        if (history.equals(lastHistoryText)) {
            return;
        }

        // String.split drops trailing empty strings, so the separator left at the end adds no
        // entry; empty entries between separators are filtered below.
        String[] entries = history.split(SEARCH_HISTORY_TOKEN);
        int count = entries.length;
        JSONArray jsonArray = new JSONArray();
        String text;
        for (int i = 0; i < count; i++) {
            try {
                text = entries[i];
                if (!text.equals("")) {
                    jsonArray.put(text);
                }
            } catch (Exception e) { }
        }
        showHistoryTags(jsonArray);

        lastHistoryText = history;
    }

    /**
     * Puts text first, then keeps up to the first four stored entries, dropping empties and
     * anything already kept. For stored b, a, c, d, e and new text a, it reads b, a, c, d, skips
     * a, and writes a, b, c, d. Only settings change; tags refresh on the next loadHistory.
     */
    public void addHistory(String text) {
        // update tags
        if (app.settings.prefs.historyDisabled) {
            return;
        }
        // load from settings
        String history = app.settings.getSearchHistory().trim(); // current
        // Empty history splits into one empty string, which the loop skips.
        String[] entries = history.split(SEARCH_HISTORY_TOKEN);
        // keep at most 4 old entries
        int oldCount = entries.length;
        ArrayList<String> combined = new ArrayList<>();
        combined.add(text);

        int expectedOldCount = 4;
        int maxSan = Math.min(expectedOldCount, oldCount);
        for (int i = 0; i < maxSan; i ++) {
            // save old
            if (!entries[i].equals("") && combined.indexOf(entries[i]) == -1) {
                combined.add(entries[i]);
            }
        }

        String joinStr = "";
        int newCount = combined.size();
        for (int i = 0; i < newCount; i ++) {
            joinStr += combined.get(i) + SEARCH_HISTORY_TOKEN;
        }

        // write to settings
        app.settings.setSearchHistory(joinStr);
    }

    /**
     * Text last turned into history tags; reset when the tags are cleared so the next loadHistory
     * rebuilds them.
     */
    private String lastHistoryText = "";

    /**
     * Null or empty input hides the history section and clears lastHistoryText. Otherwise it
     * empties historyFlow, adds at most six tags wired to tagClickListener, and shows the section.
     */
    final void showHistoryTags(JSONArray tags) {
        if (tags == null || tags.length() == 0) {
            historyHeader.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
            lastHistoryText = "";
            return;
        }

        int tagCount = tags.length();
        int baseCount = 6;
        int maxTags = Math.min(baseCount, tagCount + 1);
        TextView tag;
        String text;
        historyFlow.removeAllViews();
        for(int i = 0; i < maxTags; i ++) {
            try {

                tag = new TextView(app.activity);
                tag.setPadding(tagPaddingX, tagPaddingY, tagPaddingX, tagPaddingY);
                tag.setMaxLines(1);
                tag.setSingleLine(true);
                text = tags.getString(i);
                tag.setText(text);
                tag.setTextSize(13);
                tag.setEllipsize(TextUtils.TruncateAt.END);
                tag.setTextColor(ContextCompat.getColor(app.activity, R.color.foregroundColor));
                tag.setBackgroundResource(R.drawable.tag_bg);
                tag.setClickable(true);
                tag.setOnClickListener(tagClickListener);
                historyFlow.addView(tag);
            } catch (Exception e) { }
        }
        historyHeader.setVisibility(View.VISIBLE);
        historyFlow.setVisibility(View.VISIBLE);
    }

    /**
     * Appends one tag per hot word without clearing hotFlow first; here it runs once, from
     * SearchPageLoadTask.
     */
    final void showHotTags() {
        int tagCount = hotWords.length();
        TextView tag;
        String text;
        for(int i = 0; i < tagCount; i ++) {
            try {
                tag = new TextView(app.activity);
                tag.setPadding(tagPaddingX, tagPaddingY, tagPaddingX, tagPaddingY);
                tag.setMaxLines(1);
                tag.setSingleLine(true);
                text = hotWords.getString(i);
                tag.setText(text);
                tag.setTextSize(13);
                tag.setEllipsize(TextUtils.TruncateAt.END);
                tag.setTextColor(ContextCompat.getColor(app.activity, R.color.foregroundColor));
                tag.setBackgroundResource(R.drawable.tag_bg);
                tag.setClickable(true);
                tag.setOnClickListener(tagClickListener);
                hotFlow.addView(tag);
            } catch (Exception e) { }
        }
    }

    /**
     * Expects a non-null array. An empty one hides the list and shows the history panel; otherwise
     * the list is rebuilt as the divider plus at most six rows, each tagged with its text for
     * SearchPageHistoryClickListener.
     */
    final void showSuggestions(JSONArray suggestions) {
        if (suggestions.length() == 0) {
            suggestList.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
            return;
        }
        // show suggestions list
        int itemCount = suggestions.length();
        // With 40 dp rows and a 13 dp icon, a 13.5 dp top margin centres it: (40 - 13) / 2 = 13.5.
        // The 37 dp text padding clears the icon, which ends at 26.5 dp.
        int iconSize = (int) (13 * app.displayMetrics.density);
        int leftMargin = (int) (13.5f * app.displayMetrics.density);
        int maxHeightWeCanShow = 6;
        int finalWeActuallyShow = Math.min(maxHeightWeCanShow, itemCount + 1);

        // Clearing also detaches dividerView from this list; adding a view that still has a parent
        // would throw.
        suggestList.removeAllViews();
        suggestList.addView(dividerView);

        for (int i = 0; i < finalWeActuallyShow; i ++) {
            try {
                RelativeLayout item = new RelativeLayout(app.activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                item.setLayoutParams(layoutParams);
                item.setClickable(true);
                // no onTouch anim
                item.setBackgroundResource(R.drawable.btn_transparent);
                item.setOnClickListener(historyItemClickListener);
                // add icon
                ImageView icon = new ImageView(app.activity);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMargins(leftMargin, leftMargin, 0, 0);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.ic_history_in_search_24dp);
                item.addView(icon);
                // add text
                TextView itemText = new TextView(app.activity);
                itemText.setMaxLines(1);
                itemText.setSingleLine(true);
                itemText.setText(suggestions.getString(i));
                // The row's click listener reads this tag, not the TextView, as the query.
                item.setTag(suggestions.getString(i));
                itemText.setTextSize(14);
                itemText.setEllipsize(TextUtils.TruncateAt.END);
                itemText.setTextColor(ContextCompat.getColor(app.activity, R.color.suggestionTextColor));
                itemText.setGravity(Gravity.CENTER_VERTICAL);
                itemText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                itemText.setPadding(textLeftPadding, 0, tagPaddingX, 0);
                item.addView(itemText);
                suggestList.addView(item);
            } catch (Exception e) { }
        }
        suggestList.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);
    }

    /**
     * Ignores blank input. If navigation fails no source is set, but the text is still added to
     * history and the panel closed.
     */
    final void submitSearch() {
        String text = searchInput.getText().toString().trim();
        if (text.equals("")) {
            return;
        }

        if (app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage)app.currentPage).setSource(R.id.miaoshu, text, text);
        }

        addHistory(text);
        hideSearch();
    }

    /**
     * Blank input shows stored history instead. Otherwise the text passes through
     * ReplacementDictionary.translateFor and is sent as kw in a searchSuggest request, answered
     * through suggestCallback.
     */
    final void requestSuggestions() {
        String text = searchInput.getText().toString().trim();
        if (text.equals("")) {
            loadHistory();
            emptyPanel.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
            return; // empty
        }

        text = ReplacementDictionary.translateFor(app.activity, text, 1);

        // call search API
        // cancel the previous request
        try {
            // Cancels the previous request before sending a new one; on the first call
            // suggestRequest is null and the catch absorbs the exception.
            suggestRequest.cancel(true);
        } catch (Exception e) { }
        try {
            requestJson = new JSONObject();
            requestJson.put("kw", text);
            suggestRequest = apiClient.requestByName("searchSuggest", requestJson.toString(), suggestCallback);
        } catch (Exception e) { }
    }

    /**
     * Fades and hides the panel only when visible, then always resets to the idle state: search
     * icon, disabled refresh button, no focus, no keyboard. If the input had focus, clearFocus
     * reaches SearchPageFocusListener, which calls hideSearch again; the panel is already hidden,
     * so only the resets repeat.
     */
    final void hideSearch() {
        if (searchPanel.getVisibility() == View.VISIBLE) {
            searchPanel.startAnimation(fadeOut);
            searchPanel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.GONE);
        }
        modeButton.setImageResource(R.drawable.ic_search_white_36dp);
        suggestList.setVisibility(View.GONE);
        actionButton.setImageResource(R.drawable.ic_refresh_36dp);
        actionButton.setOnClickListener(null);
        actionButton.setClickable(false);
        searchInput.clearFocus();
        app.hideKeyboard();
    }

    /**
     * Returns true when it consumed the back press by closing a panel that was not gone, false to
     * leave it to the caller.
     */
    public boolean onBackPressed(){
        if (searchPanel.getVisibility() != View.GONE) {
            hideSearch();
            return true;
        } else {
            return false;
        }
    }

    View.OnClickListener historyItemClickListener = new SearchPageHistoryClickListener(this);

    /**
     * startFlow and stopFlow do nothing until layoutCategories has created flowPager.
     */
    public void startFlow(){
        if (flowPager != null) {
            flowPager.postUpdate();
        }
    }

    public void stopFlow(){
        if (flowPager != null) {
            flowPager.recycle();
        }
    }
}
