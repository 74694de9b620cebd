/*
 * Shows web content inside the app as a page with a title, a progress bar, and back, forward,
 * reload, stop and menu buttons. initBackButton builds the layout and the WebView, and it has to
 * run before the other methods, which all use those views. open stores the URL and loads it
 * through navigate, or defers the load to trackPageStart when the page is not yet visible.
 * navigate routes each URL: some go to other app pages or other apps, site URLs get extra headers
 * and the control script interface, and the rest load plainly. trackPageEnd tears the WebView
 * down.
 */
package net.norlalin.keiko.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.Page;

public class WebViewFragment extends Page {

    TextView titleView;
    View progressBar;
    /**
     * Layout params of progressBar, shared with both clients, whose width is rewritten to draw
     * progress.
     */
    RelativeLayout.LayoutParams progressParams;
    WebView webView;
    /**
     * The last URL passed to open; LoadUrlRunnable loads it when the load was deferred.
     */
    String url;

    private RelativeLayout webContainer;

    private ImageView backButton5;
    private ImageView forwardButton;
    ImageView reloadButton;
    ImageView stopButton;

    ImageView menuButton;
    ArrayList menuLabels;
    /**
     * Menu entries keyed 1 and 2, kept in insertion order and filled in initBackButton.
     */
    Map menuItems;

    private ValueCallback legacyFilePathCallback;
    /**
     * The pending file chooser callback. WebChromeClientImpl sets it, and handleActivityResult
     * answers and clears it.
     */
    public ValueCallback filePathCallback;

    /**
     * Headers sent with loads on the two site domains; set to null after a load elsewhere.
     */
    private Map extraHeaders;

    private AppPreferences channelHelper;

    /**
     * Exposed to page scripts as "control", but only while a site domain is loaded.
     */
    private WebControlInterface controlInterface;

    String imageUrl;
    Bitmap coverBitmap = null;

    ImageLoader imageLoader;

    /**
     * Shared with WebChromeClientImpl, which calls its onPageFinished at 100% progress.
     */
    WebViewClient webViewClient = new WebPageClient(this);
    private WebChromeClient webChromeClient = new WebChromeClientImpl(this);
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener coverImageListener = new CoverImageListener(this);

    ItemSelectCallback menuListener = new WebMenuCallback(this);

    /**
     * Set when open runs while the page is not visible; trackPageStart then posts the load.
     */
    private boolean pendingLoad = false;
    /**
     * Set when a site login link is intercepted. fireCallback reloads the current URL once and
     * clears the flag.
     */
    private boolean pendingLogin = false;

    @Override
    protected void initBackButton() {
        // initPage has to come first, because every findViewById below reads from the root it sets
        // up.
        initPage(R.layout.page_web, "pWeb");
        super.initBackButton();

        channelHelper = new AppPreferences();

        imageLoader = ImageLoader.getInstance();

        menuButton = (ImageView)root.findViewById(R.id.button_more);
        menuButton.setOnClickListener(new WebMenuClickListener(this));

        titleView = (TextView)root.findViewById(R.id.book_detail_name);
        progressBar = root.findViewById(R.id.web_loading_progress);
        progressParams = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
        webContainer = (RelativeLayout)root.findViewById(R.id.web_container);

        backButton5 = (ImageView)root.findViewById(R.id.web_button_back);
        backButton5.setOnClickListener(new WebBackListener(this));
        forwardButton = (ImageView)root.findViewById(R.id.web_button_forward);
        forwardButton.setOnClickListener(new WebForwardListener(this));
        reloadButton = (ImageView)root.findViewById(R.id.web_button_reload);
        reloadButton.setOnClickListener(new WebReloadListener(this));
        stopButton = (ImageView)root.findViewById(R.id.web_button_stop);
        stopButton.setOnClickListener(new WebStopListener(this));

        menuLabels = new ArrayList();
        // The LinkedHashMap keeps the menu in insertion order: key 1 for the copy-URL text, key 2
        // for the browser text.
        menuItems = new LinkedHashMap();
        menuItems.put(1, app.activity.getString(R.string.text_menu_copy_url));
        menuItems.put(2, app.activity.getString(R.string.text_menu_use_browser));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView is created in code and added to webContainer at the end of this method;
        // trackPageEnd later removes and destroys it.
        webView = new WebView(app.activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The scroll bar is 4 density-independent pixels wide, for example 12 pixels at
            // density 3.
            webView.setScrollBarSize((int)(4 * app.displayMetrics.density));
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Replace the vertical scrollbar thumb through the view's private scroll cache
        try {
            // A field or method that is missing on this platform version is caught and swallowed,
            // which keeps the default thumb.
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object scrollCache = mScrollCache.get(webView);
            Field scrollBar = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object mScrollBar = scrollBar.get(scrollCache);
            Method method = mScrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(mScrollBar, app.activity.getResources().getDrawable(R.drawable.scroll_bar_vertical_thumb_white));
        } catch (Exception ignored) {}
        webView.setLayoutParams(lp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cached copies are used when present, even if stale, before the network is tried.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // App cache files are kept in a webcache folder under the app's files directory.
        String cacheDirPath = app.activity.getFilesDir().getAbsolutePath() + "/webcache";
        // noinspection deprecation
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        controlInterface = new WebControlInterface(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webContainer.addView(webView);

        // Until the first page finishes, the stop button shows and the reload button is hidden.
        reloadButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Enables back and forward only when the WebView has history in that direction. The clients
     * and the toolbar listeners call this after every change.
     */
    final void updateNavButtons() {
        if (webView.canGoBack()) {
            enableButton(backButton5);
        } else {
            disableButton(backButton5);
        }

        if (webView.canGoForward()) {
            enableButton(forwardButton);
        } else {
            disableButton(forwardButton);
        }
    }

    public void open(String url, String title) {
        this.url = url;
        // An empty title shows the default web page title.
        if (title.equals("")) {
            titleView.setText(app.activity.getString(R.string.title_web_page));
        } else {
            titleView.setText(title);
        }
        // Progress is shown at once, even when the load is deferred.
        showProgress();
        updateNavButtons();

        // visibleState 1 loads now; any other value sets pendingLoad so trackPageStart does the
        // load.
        if (visibleState == 1) {
            navigate(this.url);
        } else {
            pendingLoad = true;
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressParams.width = (int)(app.displayMetrics.widthPixels * 0.02f);
        progressBar.setLayoutParams(progressParams);

        reloadButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    void navigate(String url) {
        Uri uri = Uri.parse(url);
        // This one fixed URL gets a form POST that describes the device, the app and the user,
        // instead of a plain load.
        if (url.equals("https://support.qq.com/product/35496")) {
            showProgress();

            // Only the avatar value below is URL-encoded; the other fields are added as plain
            // text.
            String clientInfo = "clientInfo=" + Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL;
            clientInfo += "&clientVersion=" + app.settings.versionName + " / " + app.settings.versionCode + " @ " + app.settings.channel;
            clientInfo += "&os=" + Build.VERSION.RELEASE + ", " + Build.VERSION.SDK_INT;
            clientInfo += "&netType=" + app.networkStatus.getTypeName();
            clientInfo += "&customInfo=uid: " + app.settings.user.uid + ", nick: " + app.settings.user.nickname;
            // Signed-in users, whose uid is not 0, also send an openid hash of the uid, their
            // nickname and their avatar.
            if (app.settings.user.uid != 0) {
                app.settings.getClass();
                String avatarPath = "https://www.novelhub.example/hub/avatarUrl?uid=" + app.settings.user.uid + "&path=" + app.settings.user.avatarUrl;
                // If hashing or encoding throws, none of these three fields is added, because the
                // += completes only after the whole expression succeeds.
                try {
                    clientInfo += "&openid=" + app.webNavigator.md5(app.settings.user.uid + "OPENID_SALT_PLACEHOLDER") +
                            "&nickname=" + app.settings.user.nickname + "&avatar=" + URLEncoder.encode(avatarPath, "UTF-8");
                } catch (Exception ignored) { }
            }
            // The script interface is bound or removed for this host before the load.
            bindControlInterface(uri);
            webView.postUrl(url, clientInfo.getBytes());
            updateNavButtons();

        } else {
            // mailto links and the app's own scheme go to webNavigator and never load in the
            // WebView.
            if (uri.getScheme().equals("mailto")) {
                app.webNavigator.sendMail(url);
            } else if (uri.getScheme().equals("novelhub")) {
                app.webNavigator.openBookLink(url);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later, third-party cookies are turned on for this WebView.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                if (uri.getScheme().equals("sinaweibo")) {
                    // sinaweibo links are ignored
                } else if (uri.getScheme().equals("weixin") || uri.getScheme().equals("mqqapi") || uri.getScheme().equals("alipay") || uri.getScheme().equals("alipays")) {
                    // These schemes are handed to another app through an ACTION_VIEW intent. If no
                    // app can take the intent, a toast reports it and nothing loads.
                    boolean pmgrInstalled = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        app.activity.startActivity(intent);
                    } catch (Exception ex) {
                        pmgrInstalled = false;
                    }
                    if (!pmgrInstalled) {
                        Toast.makeText(app.activity, app.activity.getString(R.string.error_text_no_pkgmgr), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String uriHost = uri.getHost();
                    String[] uriSplit = uriHost == null ? new String[0] : uriHost.split("\\.");
                    String topLevelDomain = uriSplit.length > 1 ? uriSplit[uriSplit.length - 2] + "." + uriSplit[uriSplit.length - 1] : "";
                    if (uriSplit.length > 1 && (topLevelDomain.equals("novelhub.example") || topLevelDomain.equals("bookcdn.example"))) {
                        // A new header map is built for each site load, so it always reflects the
                        // current token and settings.
                        extraHeaders = new HashMap();
                        extraHeaders.put("X-TOKEN", app.settings.user.token);
                        extraHeaders.put("X-DEVICE", "1");
                        extraHeaders.put("X-DEVICE-ID", app.settings.serial);
                        extraHeaders.put("X-APP-REV", app.settings.versionCode + " " + app.settings.channel);
                        Log.i("channel", app.settings.versionCode + " " + channelHelper.channel);
                        // When translateText is on, a zh-TW language header is added.
                        if (app.settings.prefs.translateText) {
                            extraHeaders.put("X-LANGUAGE", "zh-TW");
                        }
                        List<String> pathArr = uri.getPathSegments();
                        // Only paths with at least two segments, on a host whose first label is
                        // empty or www, are mapped to app pages.
                        if (pathArr.size() > 1 && (uriSplit[0].equals("") || uriSplit[0].equals("www"))) {
                            String pageName = pathArr.get(0);
                            if (pageName.equals("user")) {
                                int uid = 0;
                                try {
                                    // A missing or non-numeric id leaves uid at 0, and the URL
                                    // then loads in the WebView instead.
                                    uid = Integer.valueOf(uri.getQueryParameter("id"));
                                } catch (Exception ex) {}
                                if (uid != 0) {
                                    if (app.navigateTo(UserProfilePage.class)) {
                                        ((UserProfilePage)app.currentPage).bindUser(uid, "");
                                    }
                                    // Returning skips the WebView load, because the app page is
                                    // shown instead.
                                    return;
                                }
                            } else if (pageName.equals("book")) {
                                int bid = 0;
                                try {
                                    // The id is the second path segment up to its first dot; for
                                    // example, /book/123.html gives 123.
                                    bid = Integer.valueOf(pathArr.get(1).split("\\.")[0]);
                                } catch (Exception ex) {}
                                if (bid != 0) {
                                    if (app.navigateTo(BookDetailPage.class)) {
                                        ((BookDetailPage)app.currentPage).setBookId(bid);
                                    }
                                    return;
                                }
                            } else if (pageName.equals("auth")) {
                                // A login link sets pendingLogin and opens LoginPage with
                                // showPhoneLoginMode(false). fireCallback reloads this page when
                                // LoginPage closes.
                                if (pathArr.get(1).contains("login")) {
                                    pendingLogin = true;
                                    if (app.navigateTo(LoginPage.class)) {
                                        ((LoginPage)app.currentPage).showPhoneLoginMode(false);
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        // Loads off the two domains drop the site headers. When extraHeaders is
                        // still null, the exception from clear is caught and the field stays null.
                        try {
                            extraHeaders.clear();
                            extraHeaders = null;
                        } catch (Exception ignored) {}
                    }
                    bindControlInterface(uri);
                    showProgress();
                    if (extraHeaders != null) {
                        webView.loadUrl(url, extraHeaders);
                    } else {
                        webView.loadUrl(url);
                    }
                    updateNavButtons();
                }
            }
        }
    }

    /**
     * Applies the same last-two-labels rule as navigate. The two site domains get the control
     * object as window.control, and every other host has it removed.
     */
    private void bindControlInterface(Uri uri) {
        String host = uri.getHost();
        String[] hostSplit = host == null ? new String[0] : host.split("\\.");
        String domain = hostSplit.length > 1 ? hostSplit[hostSplit.length - 2] + "." + hostSplit[hostSplit.length - 1] : "";
        if (domain.equals("novelhub.example") || domain.equals("bookcdn.example")) {
            //noinspection AddJavascriptInterface
            webView.addJavascriptInterface(controlInterface, "control");
        } else {
            webView.removeJavascriptInterface("control");
        }
    }

    private void disableButton(ImageView button) {
        // A disabled button ignores clicks and is tinted with the disabled text color.
        button.setEnabled(false);
        button.setColorFilter(ContextCompat.getColor(app.activity, R.color.theme_color_text_disabled));
    }

    private void enableButton(ImageView button) {
        button.setEnabled(true);
        button.setColorFilter(ContextCompat.getColor(app.activity, R.color.theme_color_white));
    }

    @Override
    public void onPushing() {

    }

    /**
     * Does nothing while the app is suspended. Otherwise it walks back through web history first
     * and leaves the page only when no history remains.
     */
    public void handleBack() {
        if (app.suspended) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            updateNavButtons();
        } else {
            app.goBack();
        }
    }

    /**
     * Reloads the current URL once after a login link was intercepted, when the login page above
     * closes.
     */
    @Override
    public void fireCallback() {
        if (pendingLogin) {
            navigate(webView.getUrl());
            pendingLogin = false;
        }
    }

    /**
     * Delivers the file chooser result to the callback for the platform in use. Lollipop and later
     * parse the URIs from the result; older versions pass one URI, or null on cancel or when there
     * is no data. The callback is cleared afterwards, so later results do nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallback == null) {
                    return;
                }
                // parseResult gives null on a cancelled pick, which tells the page that no file
                // was chosen.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else {
                if (legacyFilePathCallback == null) {
                    return;
                }
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                legacyFilePathCallback.onReceiveValue(result);
                legacyFilePathCallback = null;
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }


    /**
     * A WebView resets the app's locale to the system one; the traditional setting puts the Taiwan
     * locale back, as the splash screen sets it.
     */
    private void applyTraditionalLocale() {
        Resources resources = app.activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.TAIWAN);
        // updateConfiguration changes the activity's resources in place, so later string lookups
        // use the Taiwan locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onHidden() {
        // When the page is hidden, the locale is restored if needed and the WebView's cache, disk
        // files included, is cleared.
        if (app.settings.prefs.translateText) {
            applyTraditionalLocale();
        }
        webView.clearCache(true);
    }

    @Override
    public void trackPageStart() {
        // pendingLoad is set only by open while the page is hidden; the load is posted, so it runs
        // after this call returns.
        if (pendingLoad) {
            root.post(new LoadUrlRunnable(this));
        }
        super.trackPageStart();
    }

    @Override
    public void trackPageEnd() {
        // Tears the WebView down: it loads a blank page, clears cache and history, is detached
        // from webContainer and is then destroyed. Most steps have their own catch, so one failure
        // does not skip the ones after it.
        if (app.settings.prefs.translateText) {
            applyTraditionalLocale();
        }
        try {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        } catch (Exception ignored) {}
        try {
            webView.clearCache(true);
        } catch (Exception ignored) {}
        try {
            webView.clearHistory();
        } catch (Exception ignored) {}
        try {
            webView.removeAllViews();
        } catch (Exception ignored) {}
        webContainer.removeAllViews();
        try {
            webView.destroy();
        } catch (Exception ignored) {}
        super.trackPageEnd();
    }
}
