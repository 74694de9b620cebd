/*
 * The constructor loads every setting from SharedPreferences into public fields and small holder
 * objects, and each setter writes the field and its stored key together through put. Without a
 * Context, sp stays null: the getters return their defaults and put does nothing, so such an
 * instance lives only in memory. The config, the bookshelf store and the download index come from
 * the instance the app keeps as AppController.settings, and later instances share those objects.
 * Settings-page switches pass through SWITCH_KEYS and applySwitch, which keep a switch's slot, its
 * stored key and the field the app reads in step.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings (AppController.settings): server addresses, device and build, the signed-in
 * user and the user's choices, kept in the SharedPreferences file "net.norlalin.shareobject".
 * The keys "api_url" and "api_base" point the app at its server; the start command and the tests
 * set them to the loopback stand-in.
 */
public class AppPreferences {
    /**
     * The file is opened in mode 0, MODE_PRIVATE.
     */
    public static final String FILE = "net.norlalin.shareobject";

    public String apiUrl;
    public String apiBase;
    /** The server of test mode (the "testUser" abTest reply), setting "test_api_url". */
    public String testApiUrl;
    public String serial;
    public int versionCode;
    public String versionName = "";
    public String channel = "";
    public boolean cirnoMode;
    /** First-run login page shown; low refresh-rate notice seen; low refresh rate accepted. */
    public boolean loginShown, refreshRateChecked, refreshRateIgnored;
    /** Server clock minus local clock, in seconds; added to the time of every signed request. */
    public static int timeOffset;

    public User user = new User();
    public Settings settings = new Settings();
    public Prefs prefs = new Prefs();
    public Style style = new Style();
    public Storage storage = new Storage();
    /** "data" of the server config (v3/device/config), as ConfigFetchThread saves it. */
    public JSONObject config = new JSONObject();
    /** The one bookshelf store, shared by every AppPreferences once the app has started. */
    public BookStore favorites;
    /** The one offline download index. */
    public DownloadManager downloads;
    /**
     * Null when the instance is built without a Context.
     */
    public Drawable loadingGif;
    /** Category names by id, from the config's "categories". */
    public Categories categories = new Categories();
    /** Unsent comment text, keyed by the book or thread it was written for. */
    public SparseArray drafts = new SparseArray();
    /** Settings page: reading mode (1 or 2), switches 1..20 ("setting_N") and the storage path. */
    public State state = new State();
    /** Phone regions for the picker: [{"k": calling code, "v": name}]. */
    public JSONArray countries;

    /**
     * Null when constructed without a Context; every getter and put checks for that.
     */
    private SharedPreferences sp;

    public AppPreferences() {
        // Passes the app's activity, which may still be null; the other constructor handles a null
        // context.
        this(AppController.getInstance().activity);
    }

    public AppPreferences(Context context) {
        if (context != null) {
            sp = context.getSharedPreferences(FILE, 0);
            try {
                // Exceptions here are swallowed: if the first lookup fails, versionCode stays 0
                // and versionName stays empty; if the second fails, only channel stays empty.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName;
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                // channel keeps its empty default when the manifest has no string CHANNEL entry.
                if (ai.metaData != null && ai.metaData.getString("CHANNEL") != null)
                    channel = ai.metaData.getString("CHANNEL");
            } catch (Exception e) {}
            // The loading drawable is loaded only when there is a Context.
            loadingGif = context.getResources().getDrawable(R.drawable.loading_01);
        }
        apiUrl = getString("api_url", "https://api.example/");
        // When unstored, apiBase falls back to whatever apiUrl ended up as, so storing only
        // api_url moves both.
        apiBase = getString("api_base", apiUrl);
        testApiUrl = getString("test_api_url", "https://test-server.example/");
        serial = getString("device_serial", "");
        // A random UUID is made on the first run and stored, so the serial stays the same across
        // launches until the app's data is cleared.
        if (serial.length() == 0) {
            serial = UUID.randomUUID().toString();
            put("device_serial", serial);
        }
        cirnoMode = getBoolean("cirno_mode");
        loginShown = getBoolean("login_shown");
        refreshRateChecked = getBoolean("refresh_rate_visible");
        refreshRateIgnored = getBoolean("refresh_rate_accepted");
        user.token = getString("user_token", "");
        // If user_info is corrupt, the User keeps its defaults with uid 0, so it counts as signed
        // out even when a token is stored.
        try {
            user.read(new JSONObject(getString("user_info", "{}")));
        } catch (Exception e) {}
        // loggedIn follows the uid alone, not the token.
        settings.loggedIn = user.uid != 0;
        state.mode = getInt("setting_mode", 1);
        // The loop starts at 1 because slot 0 is unused: switches has 21 slots for switches 1 to
        // 20, and SWITCH_KEYS[0] is empty. Each stored value goes both into state.switches and
        // into the field that applySwitch maps it to.
        for (int n = 1; n < state.switches.length; n++) applySwitch(n, state.switches[n] = getBoolean(SWITCH_KEYS[n]));
        state.setting06Value = getString("setting_path", Environment.getExternalStorageDirectory() + "/norlalin");
        // Code 86 and its name are the defaults when no country was ever picked, matching
        // Settings.countryCode.
        settings.countryCode = getInt("country_code", 86);
        settings.countryName = getString("country_name", "中国");
        try {
            // This is a fixed list rebuilt on every construction; its k values are strings, while
            // countryCode is an int.
            countries = new JSONArray("[{\"k\":\"86\",\"v\":\"中国\"},{\"k\":\"852\",\"v\":\"中国香港\"},{\"k\":\"853\",\"v\":\"中国澳门\"},"
                    + "{\"k\":\"886\",\"v\":\"中国台湾\"},{\"k\":\"1\",\"v\":\"美国\"},{\"k\":\"81\",\"v\":\"日本\"}]");
        } catch (Exception e) {}
        style.nightMode = getBoolean("setting_night");
        style.theme = getInt("reader_theme", 0);
        // darkMode mirrors nightMode both here and in setNightMode, so the two stay equal.
        settings.darkMode = style.nightMode;
        storage.cachePath = getString("cache_path", Environment.getExternalStorageDirectory() + "/norlalin/cache");
        // The saved config is read once, by the first settings; later ones take it from the app's.
        AppController app = AppController.getInstance();
        try {
            // A missing or unreadable file leaves config as the empty object from the field's
            // initialiser, so the config getters below return null.
            config = app.settings != null ? app.settings.config
                    : new JSONObject(readFile(new File(Environment.getExternalStorageDirectory() + "/norlalin/data/config")));
        } catch (Exception e) {}
        // Runs on the shared config too, so that this instance's own categories map gets filled.
        setConfig(config);
        settings.downloadType = getInt("download_type", 0);
        settings.preferOffline = getBoolean("setting_preferOffline");

        // The store and the index are built once, by the settings AppController.init makes after
        // its LocalStorage; every later AppPreferences shares them.
        if (app.settings != null) {
            favorites = app.settings.favorites;
            downloads = app.settings.downloads;
        } else if (app.bootstrap != null) {
            favorites = new BookStore();
            downloads = new DownloadManager();
        }
    }

    public void setCirnoMode(boolean on) {
        cirnoMode = on;
        put("cirno_mode", on);
    }

    public void setNightMode(boolean on) {
        style.nightMode = on;
        settings.darkMode = on;
        put("setting_night", on);
    }

    /** The spoiler warning's "remember" box: open illustrations without the warning. */
    public void setSkipSpoilerWarning(boolean skip) {
        // Goes through setSetting so that switch 4's slot, field and key all change together.
        setSetting(4, skip);
    }

    /** The comment panel's tip on posting as a review has been seen. */
    public boolean isAnonymousAllowed() {
        // Returns false until setAnonymousHint(true) has stored the key.
        return getBoolean("review_tip_seen");
    }

    public void setAnonymousHint(boolean seen) {
        put("review_tip_seen", seen);
    }

    public void setRefreshRateAccepted(boolean accepted) {
        refreshRateIgnored = accepted;
        put("refresh_rate_accepted", accepted);
    }

    public void setRefreshRateVisible(boolean visible) {
        refreshRateChecked = visible;
        put("refresh_rate_visible", visible);
    }

    public void setDownloadType(int type) {
        settings.downloadType = type;
        put("download_type", type);
    }

    public void setMode(int mode) {
        state.mode = mode;
        put("setting_mode", mode);
    }

    /**
     * Where each settings-page switch (setting N) is kept: the key that its readers load. Switch 3
     * is shown inverted (on = animations), so it keeps "no animation" as is.
     */
    static final String[] SWITCH_KEYS = {"", "setting_noHistory", "setting_readerDeep", "setting_noAnimation",
            "skip_spoiler_warning", "setting_5", "setting_6", "setting_typeset", "setting_mobileImages", "setting_eink",
            "setting_readerLand", "setting_leftHanded", "setting_12", "setting_autoUpdate", "setting_hardwareLayer",
            "setting_volumePaging", "setting_tapPaging", "setting_incognito", "download_mobile", "setting_19", "setting_troditional"};

    /**
     * n must be between 1 and 20: 0 writes under the empty key, and 21 or more runs past both
     * arrays. The order is the slot, then the field, then the stored key.
     */
    public void setSetting(int n, boolean on) {
        state.switches[n] = on;
        applySwitch(n, on);
        put(SWITCH_KEYS[n], on);
    }

    /** Hands switch n to the field that the app reads for it; 9 and 15 have no reader but the page. */
    private void applySwitch(int n, boolean on) {
        // Unlisted switches, which are 5, 6, 12 and 19 as well as 9 and 15, are kept only in their
        // slot and key.
        switch (n) {
            case 1: prefs.historyDisabled = on; break;
            case 2: style.deepMode = on; break;
            case 3: prefs.disableAnimation = on; break;
            case 4: settings.skipSpoilerWarning = on; break;
            case 7: style.typeset = on; break;
            case 8: style.mobileImages = on; break;
            case 10: style.landscape = on; break;
            case 11: style.leftHanded = on; break;
            case 13: settings.autoUpdate = on; break;
            case 14: style.hardwareLayer = on; break;
            case 16: style.tapPaging = on; break;
            case 17: settings.incognito = on; break;
            case 18: settings.allowMobileDownload = on; break;
            case 20: prefs.translateText = on; break;
        }
    }

    public void markModified(boolean modified) {
        // Memory only: modified is never stored, so each new instance starts with false.
        settings.modified = modified;
    }

    public void saveLastPath(String path) {
        state.setting06Value = path;
        put("setting_path", path);
    }

    public void setCountry(int code, String name) {
        settings.countryCode = code;
        settings.countryName = name;
        // These are two separate put calls, each with its own edit and apply.
        put("country_code", code);
        put("country_name", name);
    }

    /** Unread notices of one myNotice type ("0", "1", "3"). */
    public void setNoticeCount(String type, int count) {
        try {
            // The catch covers JSONObject.put's checked exception; the count is not stored, and
            // the next readNotify replaces notify whole.
            user.notify.put(type, count);
        } catch (Exception e) {}
    }

    public void setLoginShown(boolean shown) {
        loginShown = shown;
        put("login_shown", shown);
    }

    /** Keeps a login reply's "token" object; its "token" string is sent as X-TOKEN. */
    public void saveToken(JSONObject token) {
        // A reply without "token" keeps the old token, and the uid changes only if the reply has
        // one. Only the token is stored here; the uid reaches the file through saveUser's
        // user_info.
        user.token = token.optString("token", user.token);
        if (token.has("uid")) user.uid = token.optInt("uid");
        put("user_token", user.token);
    }

    /** Keeps the user record of a "myInfos" reply (its "info" object, or the object itself). */
    public void saveUser(JSONObject data) {
        // Example: for {"info": {"uid": 5}, "notify": {…}}, info is the record and notify is read
        // beside it; for a bare {"uid": 5}, the object itself is the record and notify is looked
        // up in it.
        JSONObject info = data.optJSONObject("info") != null ? data.optJSONObject("info") : data;
        user.read(info);
        JSONObject notify = data.optJSONObject("notify");
        if (notify != null) user.readNotify(notify);
        // changed is set here and in setAvatarPath, and nothing in this class clears it.
        user.changed = true;
        settings.loggedIn = user.uid != 0;
        // Only the info object is stored, not notify, so unread counts are empty after the next
        // launch until a new reply comes in.
        put("user_info", info.toString());
    }

    public void setAvatarPath(String path) {
        user.avatarUrl = path;
        user.changed = true;
        try {
            // This edits the stored JSON rather than copying the user's fields. A stored value
            // that doesn't parse skips the write and leaves only the change in memory.
            put("user_info", new JSONObject(getString("user_info", "{}")).put("avatar", path).toString());
        } catch (Exception e) {}
    }

    public void logout() {
        // A new User drops the token, uid and counts at once, and the stored keys are emptied to
        // match, so the next launch also starts signed out.
        user = new User();
        settings.loggedIn = false;
        put("user_token", "");
        put("user_info", "{}");
    }

    /** Takes a new server config, and the category names in it. */
    public void setConfig(JSONObject config) {
        // Example: categories [{"id":3,"name":"A"}] maps 3 to "A". The map is never cleared, so
        // ids missing from a later config keep their names.
        this.config = config;
        JSONArray cats = getCategories();
        for (int i = 0; cats != null && i < cats.length(); i++)
            categories.names.put(cats.optJSONObject(i).optInt("id"), cats.optJSONObject(i).optString("name"));
    }

    public JSONArray getCategories() {
        // Null when the config has no such array, as with the empty config.
        return config.optJSONArray("categories");
    }

    /** The article list's tabs, from the config's "articleCats". */
    public JSONArray loadCategories() {
        return config.optJSONArray("articleCats");
    }

    public JSONArray getHotWords() {
        return config.optJSONArray("hotWords");
    }

    /** Puts a book first in the reading history (book_history), at most 50 books. */
    public void saveHistory(JSONObject book) {
        // Needs bootstrap to be set. The new book goes first, then the older entries in their
        // order, minus any with the same id, up to 50 in all. Example: history [7, 3, 9] plus book
        // 3 gives [3, 7, 9]. An absent or unreadable file gives a one-book history.
        LocalStorage files = AppController.getInstance().bootstrap;
        JSONArray history = new JSONArray().put(book);
        try {
            JSONArray old = new JSONArray(files.readText(files.getBookHistoryFile()));
            for (int i = 0; i < old.length() && history.length() < 50; i++)
                if (old.optJSONObject(i) != null && old.getJSONObject(i).optInt("id") != book.optInt("id")) history.put(old.get(i));
        } catch (Exception e) {}
        files.writeText(files.getBookHistoryFile(), history.toString());
    }

    public String getSearchHistory() {
        return getString("search_history", "");
    }

    public void setSearchHistory(String history) {
        put("search_history", history);
    }

    /** A value kept under a resource id, such as the bookshelf view mode under R.id.favorite_sel. */
    public int getInt(int key, int def) {
        // The key is "int_" plus the resource id, so it can't clash with the named keys;
        // setListViewType writes the same key.
        return getInt("int_" + key, def);
    }

    public void setListViewType(int key, int value) {
        put("int_" + key, value);
    }

    /** When set, the book list shows the shelf's books oldest first instead of newest first. */
    public boolean oldestFirst;

    /** The "time" item of the book list's picker: flips the order of the shelf's books. */
    public void toggle() {
        // Not stored, so each new instance starts with newest first.
        oldestFirst = !oldestFirst;
    }

    /** The books on the shelf. */
    public Collection bookList() {
        // The collection comes straight from favorites.records in its own order; the caller
        // applies oldestFirst.
        return favorites.records.values();
    }

    private String getString(String key, String def) {
        return sp == null ? def : sp.getString(key, def);
    }

    private boolean getBoolean(String key) {
        // Booleans default to false whether or not sp exists, so every switch and flag starts off.
        return sp != null && sp.getBoolean(key, false);
    }

    private int getInt(String key, int def) {
        return sp == null ? def : sp.getInt(key, def);
    }

    /**
     * Integers and booleans keep their types; any other value, a long included, is stored as its
     * String.valueOf text, and null as "null".
     */
    private void put(String key, Object value) {
        if (sp == null) return;
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, String.valueOf(value));
        // apply writes in the background and reports no failure; the caller has already set the
        // field in memory.
        e.apply();
    }

    private static String readFile(File f) throws Exception {
        // Reads the whole file at once; a missing file throws, and the constructor catches it.
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** The signed-in user; uid 0 means nobody is signed in. */
    public static class User {
        public int uid;
        public String token = "";
        public String userName = "";
        public String nickname = "";
        public String signature = "";
        public String avatarUrl = "";
        public String phone = "";
        public String email = "";
        /** 1, 2 or 4, as the user page shows it. */
        public int gender;
        public JSONObject medal;
        public int medalCount, followCount, fansCount, coinCount, points, credit, tickets, signDays, verifyType;
        public int authorUnread, likeUnread, commentUnread, replyUnread;
        public boolean isAuthor, hasLikeMark, hasFansMark, signedToday, changed;
        /** Signed today and the day's monthly ticket not yet taken. */
        public boolean ticketAvailable;
        /** Unread notices by myNotice type, the "notify" of a myInfos reply. */
        public JSONObject notify = new JSONObject();

        void read(JSONObject o) {
            // The uid comes from "uid", else from "id", else keeps its current value. Each optX
            // call falls back to the current field, so a partial record updates only the keys it
            // has; medal is the exception and becomes null when absent.
            uid = o.optInt("uid", o.optInt("id", uid));
            userName = o.optString("username", userName);
            nickname = o.optString("nick", nickname);
            signature = o.optString("sign", signature);
            avatarUrl = o.optString("avatar", avatarUrl);
            phone = o.optString("phone", phone);
            email = o.optString("email", email);
            gender = o.optInt("gender", gender);
            medal = o.optJSONObject("medal");
            medalCount = o.optInt("medal_count", medalCount);
            followCount = o.optInt("follow_count", followCount);
            fansCount = o.optInt("fans_count", fansCount);
            points = o.optInt("points", points);
            coinCount = o.optInt("coins", coinCount);
            JSONObject c = o.optJSONObject("credit");
            // Only key "3" of the "credit" object is read, and without that object the old value
            // stays.
            if (c != null) credit = c.optInt("3", credit);
            tickets = o.optInt("tickets", tickets);
            signDays = o.optInt("sign_day", signDays);
            signedToday = o.optBoolean("signed_today", signedToday);
            verifyType = o.optInt("flag", verifyType);
            isAuthor = o.optBoolean("is_author", isAuthor);
        }

        void readNotify(JSONObject n) {
            notify = n;
            authorUnread = n.optInt("author", authorUnread);
            likeUnread = n.optInt("like", likeUnread);
            commentUnread = n.optInt("comment", commentUnread);
            replyUnread = n.optInt("reply", replyUnread);
            hasLikeMark = likeUnread > 0;
            // Unlike the other counts, fans has no fallback to an old value: if it is missing it
            // reads as 0 and clears the mark.
            hasFansMark = n.optInt("fans") > 0;
        }
    }

    public static class Categories {
        public android.util.SparseArray<String> names = new android.util.SparseArray<>();
    }

    public static class Settings {
        public int downloadType;
        public boolean allowMobileDownload, preferOffline, incognito;
        public boolean loggedIn, swipeBackDisabled, darkMode, autoUpdate, modified;
        public int countryCode = 86;
        public String countryName = "";
        public boolean animateDialogs = true;
        public boolean skipSpoilerWarning;
        /** The update build the user chose "later" for. */
        public long ignoredVersion;
    }

    public static class State {
        /** Reader: 1 pages, 2 one scrolling column. */
        public int mode = 1;
        /**
         * Slot 0 is unused; slots 1 to 20 line up with SWITCH_KEYS.
         */
        public boolean[] switches = new boolean[21];
        public String setting06Value = "";
    }

    public static class Prefs {
        /** Traditional script on: server text is shown converted ("setting_troditional"). */
        public boolean translateText;
        public boolean disableAnimation, historyDisabled;
    }

    /**
     * Not static, unlike the other holders, because setTheme writes through the enclosing
     * instance's put; each Style belongs to one AppPreferences.
     */
    public class Style {
        public boolean nightMode;
        public int horizontalMargin, verticalMargin;
        public int theme;
        public int fontSize = 18;
        public float lineSpacing = 1.5f;
        public boolean typeset, deepMode, landscape, leftHanded, mobileImages, hardwareLayer, keepScreenOn;
        public boolean showTouchZones = true, tapPaging = true, autoBrightness = true;
        /** Night colours of the reader: page background, page text, panel text, panel background. */
        public Integer[] nightColors = {0xFF1B1B1B, 0xFF707070, 0xFF8C8C8C, 0xFF242424};
        /** Reader page background and text colour per theme (swatches w, y, g, b, h, e). */
        public int[] themeBackgrounds = {R.color.reader_bg_w, R.color.reader_bg_y, R.color.reader_bg_g,
                R.color.reader_bg_b, R.color.reader_bg_h, R.color.reader_bg_e};
        /**
         * Six entries in the same order as themeBackgrounds, so theme indexes both arrays.
         */
        public Integer[] themeTextColors = {0xFF333333, 0xFF4A3C28, 0xFF2E4A32, 0xFF2C3E50, 0xFF3E3A36, 0xFF4A2E36};
        /** Shown when a chapter fails to load. */
        public AnimationDrawable failGif = new AnimationDrawable();

        public Style() {
            Context c = AppController.getInstance().activity;
            // Without an activity, failGif gets no frames.
            if (c != null)
                failGif.addFrame(c.getResources().getDrawable(R.drawable.image_error), 1000);
            failGif.setOneShot(true);
        }

        public void setTheme(int theme) {
            this.theme = theme;
            // The outer constructor reads reader_theme back on the next instance.
            put("reader_theme", theme);
        }
    }

    public static class Storage {
        public String cachePath;
    }
}
