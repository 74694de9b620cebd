/*
 * Dialog that previews one book and lets the user read, favorite or share it. setArgs stores the
 * id, name and cover and clears the previous book's text; showView then calls loadBook, which
 * loads the cover twice and requests the bookInfo record. The callbacks built in the constructor
 * handle the replies, and refreshInfo formats the loaded fields into the views. Favorite taps for
 * uid 0 change only the local favorites store; otherwise they call the server and disable the
 * button until it is refreshed. The share tap fills the app's shared share dialog from the name,
 * author, about and cover.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;

import net.norlalin.keiko.R;
import net.norlalin.keiko.display.ParagraphIndenter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.page.BookSearchPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Previews one book. It loads the cover and bookInfo, formats the counts, toggles the favorite
 * locally or on the server, and fills in the share dialog.
 */
public class BookDetailPage extends BaseDialog implements View.OnClickListener {
    private DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener coverListener;
    private JsonResponseHandler infoCallback;
    private JsonResponseHandler favCallback;
    private JsonResponseHandler unfavCallback;

    /**
     * Only markRefresh sets this, and nothing in this class clears it. setArgs leaves it alone, so
     * once set it stays set for later books shown in the same dialog.
     */
    private boolean refreshPending;

    JSONObject oriData, data, book;
    JSONObject author;
    /**
     * Must be filled before refreshInfo or refreshFavButton can use it. refreshFavButton writes
     * is_fav into it.
     */
    JSONObject statistics;
    boolean isFaved;

    /**
     * Raw counts, parsed from the text fields in refreshInfo, which then overwrites those fields
     * with display strings.
     */
    private int wordCount, hotCount, favCount;
    String about;
    String authorName, wordsText, hotText, favText;
    JSONArray categories;

    private LinearLayout footerRow;
    private LinearLayout shareRow;

    private LinearLayout favoriteRow;
    private TextView favoriteButton;

    /**
     * This record is stored as the book's favorite entry by saveFavorite.
     */
    JSONObject bookInfo;
    int bookId;
    /**
     * Null until the second cover load delivers a bitmap. Until then, sharing passes only the
     * cover URL.
     */
    Bitmap coverBitmap;
    private String bookName;
    private String coverUrl;

    private ImageView coverView;
    private EditText titleField;
    private TextView categoryView, wordsView, wordsLabelView, hotView, favView;
    private TextView aboutView, readButton, extraView;
    private ApiClient bookApi;

    /**
     * The callbacks are created once and reused for every load of this dialog.
     */
    public BookDetailPage() {
        super(R.layout.content_page);
        // Each callback keeps a reference to this page, so the replies can write back into its
        // fields.
        coverListener = new CoverImageListener(this);
        infoCallback = new BookInfoCallback(this);
        favCallback = new FavoriteCallback(this);
        unfavCallback = new UnfavoriteCallback(this);
        refreshPending = false;
    }

    @Override
    public void onCreated() {
        super.onCreated();
        bookApi = new ApiClient();
        // These settings stay on the same callback for every later load.
        infoCallback.setContext(app.activity);
        infoCallback.keepOriginalBody();
        imageLoader = ImageLoader.getInstance();
        // The second CoverFadeListener argument is 4 times the density in whole pixels, e.g. 11 at
        // density 2.75.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 4.0F)))
                .build();
        bindViews();
    }

    /**
     * Call before showing the dialog. id must be a decimal integer, or parseInt throws. bookInfo
     * is emptied, so favoriting stays blocked until a bookInfo reply fills it again.
     */
    public void setArgs(String id, String name, String cover) {
        // wordsText, hotText, favText and categories are not reset here. Until a new reply
        // arrives, they still hold the previous book's values.
        bookInfo = new JSONObject();
        authorName = null;
        about = null;
        coverBitmap = null;
        // The id is parsed before coverUrl and bookName are set. A non-numeric id therefore throws
        // with bookInfo, authorName and about already cleared, but the previous name and cover
        // still in place.
        bookId = Integer.parseInt(id);
        coverUrl = cover;
        bookName = name;
    }

    private void bindViews() {
        coverView = contentView.findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        titleField = contentView.findViewById(R.id.title);
        // The title is a read-only EditText: it gets no soft keyboard, and long presses go to
        // NoLongClickListener.
        disableSoftKeyboard(titleField);
        titleField.setOnLongClickListener(new NoLongClickListener(this));
        categoryView = contentView.findViewById(R.id.category);
        wordsView = contentView.findViewById(R.id.words);
        wordsLabelView = contentView.findViewById(R.id.wordsLabel);
        hotView = contentView.findViewById(R.id.hot);
        favView = contentView.findViewById(R.id.fav);
        aboutView = contentView.findViewById(R.id.about);
        readButton = contentView.findViewById(R.id.readButton);
        readButton.setOnClickListener(this);
        favoriteButton = contentView.findViewById(R.id.favoriteIcon);

        favoriteRow = contentView.findViewById(R.id.favoriteButton);
        favoriteRow.setOnClickListener(this);
        extraView = contentView.findViewById(R.id.extra);
        shareRow = contentView.findViewById(R.id.shareButton);
        shareRow.setOnClickListener(this);
        footerRow = contentView.findViewById(R.id.footer);
    }

    /**
     * Requires statistics, categories and about from a loaded reply. Null text fields keep the
     * previous counts. A non-numeric text field throws.
     */
    public void refreshInfo() throws JSONException {
        // This runs first, so the favorite state is updated even if one of the parses below
        // throws.
        refreshFavButton();
        if (wordsText != null) {
            // A raw count is replaced only when new text for it has arrived.
            wordCount = Integer.parseInt(wordsText);
        }
        if (hotText != null) {
            hotCount = Integer.parseInt(hotText);
        }
        if (favText != null) {
            favCount = Integer.parseInt(favText);
        }
        // Integer division happens before rounding, so values are truncated. For example,
        // 234567890 gives 2.3 plus the hundred-million suffix, and 123456 gives 12.3 plus the
        // ten-thousand suffix.
        if (hotCount > 100000000) {
            // The test is a strict greater-than. Exactly 100000000 therefore falls to the next
            // branch: 100000000 / 1000 = 100000, shown as 10000.0 with the ten-thousand suffix.
            hotText = Math.round(hotCount / 10000000) / 10.0 + app.activity.getString(R.string.tail_hundred_million);
        } else if (hotCount > 10000) {
            hotText = Math.round(hotCount / 1000) / 10.0 + app.activity.getString(R.string.tail_ten_thousand);
        } else if (hotCount > 1000) {
            hotText = Math.round(hotCount / 100) / 10.0 + app.activity.getString(R.string.tail_thousand);
        } else {
            // Counts of 1000 or less are shown whole. For example, 999 becomes "999 ".
            hotText = hotCount + " ";
        }
        // The word unit goes into wordsLabelView rather than wordsText. For example, 25600 shows
        // as "2.5 " with the ten-thousand and words suffixes as the label.
        if (wordCount > 10000) {
            // The same truncation applies here. For example, 10001 / 1000 = 10, which is shown as
            // "1.0 ".
            wordsText = Math.round(wordCount / 1000) / (double) 10 + " ";
            wordsLabelView.setText(app.activity.getString(R.string.tail_ten_thousand) + app.activity.getString(R.string.tail_words));
        } else if (wordCount > 1000) {
            wordsText = Math.round(wordCount / 100) / (double) 10 + " ";
            wordsLabelView.setText(app.activity.getString(R.string.tail_thousand) + app.activity.getString(R.string.tail_words));
        } else {
            wordsText = wordCount + " ";
            wordsLabelView.setText(app.activity.getString(R.string.tail_words));
        }
        // Favorites have no hundred-million tier. For example, 150000000 shows as 15000.0 with the
        // ten-thousand suffix.
        if (favCount > 10000) {
            favText = Math.round(favCount / 1000) / (double) 10 + app.activity.getString(R.string.tail_ten_thousand);
        } else if (favCount > 1000) {
            favText = Math.round(favCount / 100) / (double) 10 + app.activity.getString(R.string.tail_thousand);
        } else {
            favText = favCount + " ";
        }
        // Category ids are looked up by position in the dictionary and joined with " / ".
        int len = categories.length();
        String cat = "";
        for (int i = 0; i < len; i++) {
            cat += app.settings.categories.names.get(categories.getInt(i)) + " / ";
        }
        // Removing two characters leaves "a / b " with a trailing space. An empty cat array makes
        // substring throw, and the caller catches that as an error.
        cat = cat.substring(0, cat.length() - 2);
        categoryView.setText(cat);
        wordsView.setText(wordsText);
        // Both hot and fav get a second trailing space here, so a count of 5 ends up as "5  ".
        hotView.setText(hotText + " ");
        favView.setText(favText + " ");
        aboutView.setText(ParagraphIndenter.indentParagraphs(about));
    }

    /**
     * The cover is loaded twice. One load fills the view, and the other goes through coverListener
     * to capture the bitmap for sharing.
     */
    public void loadBook() {
        titleField.setText(bookName);
        // displayImage uses imageOptions (disk and memory cache, fade). loadImage gets no options,
        // so it uses the loader's defaults.
        imageLoader.displayImage(coverUrl, coverView, imageOptions);
        imageLoader.loadImage(coverUrl, coverListener);
        // The body is built by concatenation. Because bookId is an int, it stays valid JSON, for
        // example {"bid":42,"stat":1}.
        bookApi.requestByName("bookInfo", "{\"bid\":" + bookId + ",\"stat\":1}", infoCallback);
    }

    @Override
    public void showView(View view) {
        super.showView(view);
        // Focus is cleared so the EditText title doesn't start focused.
        titleField.clearFocus();
        loadBook();
    }

    /**
     * The cover and the read button act alike. They open a BookDetailPage on this book, then
     * this dialog closes.
     */
    @Override
    public void onClick(View view) {
        ShareDialog shareDialog;
        switch (view.getId()) {
            case R.id.cover:
            case R.id.readButton:
                // navigateTo reports whether a page was opened, and only then is currentPage the
                // new page. authorName and about may still be null if the info reply has not come
                // in yet.
                if (this.app.navigateTo(net.norlalin.keiko.page.BookDetailPage.class)) {
                    ((net.norlalin.keiko.page.BookDetailPage) this.app.currentPage).setBookInfo(bookId, bookName, coverUrl, authorName, about);
                }
                // The dialog closes whether or not navigation happened.
                dismissDialog();
                return;
            case R.id.favoriteButton:
                // Adding requires a bookInfo that already holds hot and name, which are written
                // only after a successful info reply.
                if (favoriteButton.getTag().toString().equals("1")) {
                    if (!this.bookInfo.has("hot") || !this.bookInfo.has("name")) {
                        Toast.makeText(this.app.activity, this.app.activity.getString(R.string.error_favorite), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (this.app.settings.user.uid == 0) {
                        saveFavorite(false);
                        refreshFavButton();
                        return;
                    } else {
                        // The button stays disabled until refreshFavButton runs again, because it
                        // is the only place in this class that re-enables it.
                        favoriteButton.setEnabled(false);
                        this.bookApi.requestByName("bookFavorite", "{\"bid\":" + bookId + "}", this.favCallback);
                        return;
                    }
                } else if (this.app.settings.user.uid == 0) {
                    dropFavorite(false);
                    refreshFavButton();
                    return;
                } else {
                    favoriteButton.setEnabled(false);
                    this.bookApi.requestByName("bookCancelFavorite", "{\"bid\":" + bookId + "}", this.unfavCallback);
                    return;
                }
            // Needs a loaded bookInfo reply. Until about and authorName are filled in, the tap
            // does nothing.
            case R.id.shareButton:
                if (authorName == null || about == null) {
                    return;
                }
                shareDialog = this.app.readingStats;
                // {ID} is replaced by the book id as a decimal number.
                shareDialog.setShareUrl("https://www.bookshelf.example/book/{ID}.html".replace("{ID}", "" + bookId));
                // The cover bitmap is passed only once it has arrived, and the URL only if one was
                // given.
                if (coverBitmap != null) {
                    this.app.readingStats.setImageData(coverBitmap);
                }
                if (coverUrl != null) {
                    this.app.readingStats.setImageUrl(coverUrl);
                }
                this.app.readingStats.setTitleAndText("【书海阅读】" + bookName + " By: " + authorName, about.toString());
                this.app.readingStats.setWeiboText("#书海阅读# " + bookName + " By: " + authorName);
                shareDialog = this.app.readingStats;
                // The replacements run one after another over the whole text. An author or book
                // name containing NAME or ID is rewritten by the later replacements.
                shareDialog.setCopyText("【AUTHOR】NAME\nhttps://www.bookshelf.example/book/ID.html\n书海阅读"
                        .replace("AUTHOR", authorName.toString()).replace("NAME", bookName).replace("ID", "" + bookId));
                this.app.readingStats.showView(view);
                return;
            default:
                return;
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        this.imageLoader.clearMemoryCache();
    }

    /**
     * Once set, favorite changes also update the badge on the current page, if it is a
     * BookSearchPage.
     */
    public void markRefresh() {
        this.refreshPending = true;
    }

    /**
     * Info is saved in every case. The local favorite entry is added only when serverUpdated is
     * false. A failed cast to BookSearchPage is ignored.
     */
    final void saveFavorite(boolean serverUpdated) {
        // The click path reaches here only after checking that bookInfo holds hot and name.
        this.app.settings.favorites.putRecord(bookId, bookInfo);
        if (!serverUpdated) {
            // false means the change was made locally, so the book is handed to queueFetch.
            this.app.settings.favorites.queueFetch(bookId);
        }
        if (refreshPending) {
            try {
                ((BookSearchPage) this.app.getTopPage()).setFavoriteBadge(bookId, true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Info is removed in every case. The local favorite entry is removed only when serverUpdated
     * is false. A failed cast is ignored.
     */
    final void dropFavorite(boolean serverUpdated) {
        this.app.settings.favorites.removeRecord(bookId);
        if (!serverUpdated) {
            this.app.settings.favorites.queuePush(bookId);
        }
        if (refreshPending) {
            try {
                ((BookSearchPage) this.app.getTopPage()).setFavoriteBadge(bookId, false);
            } catch (Exception ex) {
            }
        }
    }

    // Tag "1" means a click adds the book to the favorites, "0" removes it.
    final void refreshFavButton() {
        // The local favorites store decides the state, not the server's isFaved. If statistics is
        // still null the error is swallowed, and the button keeps its previous enabled state.
        try {
            // The local store's state is written into statistics and then read back, which
            // replaces the reply's own is_fav value.
            this.statistics.put("is_fav", this.app.settings.favorites.isActive(bookId));
            favoriteButton.setEnabled(true);
            if (this.statistics.getBoolean("is_fav")) {
                favoriteButton.setBackgroundResource(R.drawable.favorite_button_active);
                favoriteButton.setTag("0");
                return;
            }
            favoriteButton.setBackgroundResource(R.drawable.favorite_button);
            favoriteButton.setTag("1");
        } catch (Exception ex) {
        }
    }

    /**
     * Uses reflection to stop the keyboard appearing on focus. If the method can't be found or
     * invoked, nothing changes.
     */
    public void disableSoftKeyboard(EditText view) {
        try {
            Method method2 = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            method2.setAccessible(true);
            method2.invoke(view, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clears the same singleton memory cache that dismissDialog clears.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
