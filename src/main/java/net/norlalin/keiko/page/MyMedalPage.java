/*
 * Shows the signed-in user's avatar, current medal and medal count above a two-tab pager of medal
 * lists fetched from the server. initBackButton starts with initPage for the layout, prepares the
 * client and image options, builds the views and then calls loadMedals, which fills the header and
 * sends the myMedals request to medalsCallback. buildMedalPage turns one JSONArray into a column
 * of rows and appends it to pageViews; rows built for the first tab carry a button whose listener
 * sends setMedal with refreshCallback. Tab clicks swap the two panels and move the pager between
 * items 0 and 1, and a pull to refresh sends myMedals again.
 */
package net.norlalin.keiko.page;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;

/**
 * The page for editing all the medals belong to current user
 *
 */
public class MyMedalPage extends Page implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // layout params reused while building medal rows
    LinearLayout.LayoutParams llp;
    /**
     * Appended to by buildMedalPage, one column view per call, in call order.
     */
    List<View> pageViews;
    /**
     * The list handed to medalAdapter in initViews, so the adapter's pages come from this list.
     */
    List<View> medals = new ArrayList<>();
    ListPagerAdapter medalAdapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created in initBackButton and also used by MedalChangeClickListener to send setMedal.
     */
    ApiClient apiClient;
    /**
     * Reply handler passed with every setMedal request from the row buttons.
     */
    JsonResponseHandler refreshCallback;
    /**
     * Receives the myMedals reply from both loadMedals and onRefresh.
     */
    JsonResponseHandler medalsCallback;
    JsonResponseHandler errorCallback;

    // loaded medal info
    String currentMedalName;

    // image loader
    protected ImageLoader imageLoader;
    /**
     * Set in initBackButton; used for both the current medal icon and the avatar.
     */
    private DisplayImageOptions iconOptions;
    /**
     * Used for the icon in every medal row.
     */
    DisplayImageOptions smallIconOptions;

    // layout objects to be modified
    private ImageView avatarView;
    /**
     * Shown with the first tab; onClick keeps exactly one of the two panels visible.
     */
    private View primaryPanel;
    private View secondaryPanel;
    /**
     * Shows the current medal icon, or the blank medal background when none is worn.
     */
    ImageView profileAvatar;
    private TextView medalCountView;
    /**
     * Holds medalPager; buildMedalPage resizes it to fit the rows of the list it builds.
     */
    private LinearLayout pagerContainer;
    /**
     * Added to pagerContainer in initViews; item 0 belongs to the first tab and item 1 to the
     * second.
     */
    private LockableViewPager medalPager;
    private LinearLayout firstTab;
    private LinearLayout secondTab;

    /**
     * Tracks which tab is shown, so clicking the tab already shown does nothing.
     */
    private boolean firstTabActive = true;
    private final String baseUrl = "http://media.app.example";


    /**
     * Receives the reply of the profile request sent by requestProfile.
     */
    private JsonResponseHandler profileCallback;

    /**
     * Callbacks are created here, but most get their context only in initBackButton.
     */
    public MyMedalPage() {
        pageViews = new ArrayList<>();

        medalsCallback = new MedalListCallback(this);
        errorCallback = new MedalPagesCallback(this);
        refreshCallback = new MedalActionCallback(this);
        profileCallback = new MedalInfoCallback(this);
    }

    /**
     * Sets up the page and starts loading the medal list.
     */
    @Override
    protected void initBackButton(){
        // Runs before initViews, which looks its views up in root.
        initPage(R.layout.page_view_mymedal, "MyMedalPage");

        // Created here rather than in the constructor; loadMedals, onRefresh and the row buttons
        // all send through this client.
        apiClient = new ApiClient();
        // Only these three callbacks receive the activity as context in this method.
        medalsCallback.setContext(app.activity);
        errorCallback.setContext(app.activity);
        refreshCallback.setContext(app.activity);

        // The superclass set-up runs after initPage and the callback contexts, and before the
        // image options and view lookups.
        super.initBackButton();

        // The loader's process-wide singleton, used for every image on this page.
        imageLoader = ImageLoader.getInstance();

        // The two option sets differ only in the size scaled by density: 70 dp here and 52 dp
        // below, e.g. 140 and 104 px at density 2.
        iconOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(70f * app.displayMetrics.density)))
                .build();
        smallIconOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(52f * app.displayMetrics.density)))
                .build();

        // initViews must run first, because loadMedals writes into profileAvatar, medalCountView and
        // avatarView.
        initViews();
        // Last step of set-up: fills the header at once and sends the first myMedals request.
        loadMedals();
    }


    /**
     * Shows the current medal icon, or a blank medal, plus the medal count and avatar, then
     * requests the medal list.
     */
    private void loadMedals(){
        // Try to apply current medal icon
        if( app.settings.user.medal != null && app.settings.user.medal.has("name")){
            try {
                // buildMedalPage compares each row's name with this to mark the medal in use. If
                // "icon" is missing, the name is still kept.
                currentMedalName = app.settings.user.medal.getString("name");
                // replaceAll("/$", "") strips one trailing slash from apiBase, e.g. "api/" plus
                // "/m.png" gives "api/m.png", so the icon path supplies the separator.
                imageLoader.displayImage(
                        app.settings.apiBase.replaceAll("/$", "") + app.settings.user.medal.getString("icon"),
                        profileAvatar,
                        iconOptions
                );
            } catch (JSONException e) {
                // On a JSON error the medal image is not loaded and no placeholder is set either.
                e.printStackTrace();
            }
        } else {
            // setBackground exists only from API 16; older devices show no placeholder.
            if( Build.VERSION.SDK_INT >= 16 ) {
                // Runs when no medal is stored or it lacks a name; currentMedalName keeps whatever
                // value it already had.
                profileAvatar.setBackground(app.activity.getResources().getDrawable(R.drawable.sm_blank_medal));
            }
        }

        // Appending "" passes a string, so setText does not treat the count as a resource id.
        medalCountView.setText( app.settings.user.medalCount+"" );

        // The avatar uses iconOptions, the same 70 dp rounding as the medal icon.
        imageLoader.displayImage(
                app.settings.user.avatarUrl,
                avatarView,
                iconOptions
        );

        // fetch my medal list
        apiClient.requestByName("myMedals", "{}", medalsCallback);
    }

    /**
     * Looks up every view in root, so it needs initPage to have run; it also creates the pager and
     * its adapter over medals.
     */
    private void initViews(){
        avatarView = (ImageView)root.findViewById(R.id.avatar);
        medalCountView = (TextView)root.findViewById(R.id.medal_count);

        refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.lightblue));

        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner 200 ms after setup, while the first myMedals request from loadMedals is
        // pending.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This class only turns the spinner on; nothing here sets it back to false.
                refreshLayout.setRefreshing(true);
            }
        }, 200);


        pagerContainer = (LinearLayout) root.findViewById(R.id.pagerContainer);

        firstTab = (LinearLayout)root.findViewById(R.id.mymedal_first_tab);
        secondTab = (LinearLayout)root.findViewById(R.id.mymedal_second_tab);
        // Both tabs share this page's onClick, which tells them apart by view id.
        secondTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);

        primaryPanel = root.findViewById(R.id.have);
        secondaryPanel = root.findViewById(R.id.got);

        profileAvatar = (ImageView)root.findViewById(R.id.profile_avatar);

        // The pager is built in code and added to pagerContainer rather than inflated from the
        // layout.
        medalPager = new LockableViewPager(this, app.activity);
        medalAdapter = new ListPagerAdapter(this, medals);
        medalPager.setAdapter(medalAdapter);
        pagerContainer.addView(medalPager);
    }

    /**
     *
     * @param medalList List of medals to be displayed on current page (without placeholder)
     * @param isSecondPage whether the page belongs to the second tab; only the first tab's rows get a use button
     */
    @SuppressLint("ResourceAsColor")
    void buildMedalPage(JSONArray medalList, boolean isSecondPage){
        // Any exception, from JSON or from view building, is caught at the end and only logged.
        try {
            // The container height is 104 dp per row; e.g. 5 medals at density 2 give 1040 px, and
            // an empty list gives 0.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(medalList.length() * 104));
            // The height comes from this list alone, so each call overwrites the size set by the
            // previous call, for example for the other tab's list.
            pagerContainer.setLayoutParams(containerParams);

            // One vertical column per call; each medal adds one row to it.
            LinearLayout medalPage = new LinearLayout(app.activity);
            medalPage.setOrientation(LinearLayout.VERTICAL);

            // llp is reassigned before each view and never changed after being handed over, so
            // every view keeps its own params; the field ends holding the last one made.
            llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            medalPage.setLayoutParams(llp);

            for( int i = 0; i < medalList.length(); i++ ){

                // JSONArray.get returns Object, so an element that is not a JSON object throws
                // ClassCastException here and ends the build through the catch.
                JSONObject medal = (JSONObject)medalList.get(i);

                if(medalList.length() == 0) {
                    pageViews.add(medalPage);
                    return;
                }

                // Each row is 104 dp tall with 15 dp side margins, the same 104 dp per row used
                // for the container height.
                LinearLayout medalUnit = new LinearLayout(app.activity);
                medalUnit.setOrientation(LinearLayout.HORIZONTAL);

                llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        dpToPx(104)
                );
                llp.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                medalUnit.setLayoutParams(llp);

                ImageView medalIcon = new ImageView(app.activity);
                // A 52 by 18 dp icon box, with 46 dp above it and 21 dp to its right before the
                // text column.
                llp = new LinearLayout.LayoutParams(
                        dpToPx(52),
                        dpToPx(18)
                );
                llp.setMargins(0, dpToPx(46), dpToPx(21),dpToPx(42));

                // Same slash handling as in loadMedals; a missing icon throws and ends the whole
                // build.
                imageLoader.displayImage(app.settings.apiBase.replaceAll("/$", "") + medal.getString("icon"), medalIcon, smallIconOptions);
                medalIcon.setLayoutParams(llp);
                medalUnit.addView(medalIcon);

                LinearLayout medalTextLayout = new LinearLayout(app.activity);
                medalTextLayout.setOrientation(LinearLayout.VERTICAL);
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the text column take the width left between the icon and the
                // button.
                llp.weight = 1;
                medalTextLayout.setLayoutParams(llp);

                TextView medalName = new TextView(app.activity);
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not scaled by density.
                llp.setMargins(0, 12, 0, 5);
                medalName.setLayoutParams(llp);
                // The one-argument setTextSize is in sp, so 13 here and 11 below follow the user's
                // font scale.
                medalName.setTextSize(13);

                medalName.setTextColor(ContextCompat.getColor(app.activity, R.color.fontColor));

                // One line, cut with an ellipsis at the end.
                medalName.setMaxLines(1);
                medalName.setEllipsize(TextUtils.TruncateAt.END);
                medalName.setText(medal.getString("name"));

                medalTextLayout.addView(medalName);

                TextView medalExplanation = new TextView(app.activity);
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(0, 0, 0, 9);
                medalExplanation.setLayoutParams(llp);
                medalExplanation.setTextSize(11);
                medalExplanation.setTextColor(ContextCompat.getColor(app.activity, R.color.authorColor));
                // The explanation may take up to three lines before the ellipsis.
                medalExplanation.setMaxLines(3);
                medalExplanation.setEllipsize(TextUtils.TruncateAt.END);
                // A missing about field throws and ends the build, just like a missing name or
                // icon.
                medalExplanation.setText(medal.getString("about"));

                medalTextLayout.addView(medalExplanation);

                medalUnit.addView(medalTextLayout);

                if(!isSecondPage) {
                    TextView btnChange = new TextView(app.activity);
                    // The same as dpToPx(70) and dpToPx(32), computed inline.
                    llp = new LinearLayout.LayoutParams((int)(70 * app.displayMetrics.density), (int)(32 * app.displayMetrics.density));
                    llp.gravity = Gravity.CENTER;
                    // This 20 is raw pixels, while the button's own size is scaled by density.
                    llp.setMargins(20, 0,0,0);
                    btnChange.setLayoutParams(llp);
                    btnChange.setGravity(Gravity.CENTER);

                    // The row whose name matches currentMedalName gets the disuse button tagged
                    // "off"; every other row gets use-it tagged "on". With no current medal, every
                    // row is "on".
                    if(!medal.getString("name").equals(currentMedalName)) {

                        if( Build.VERSION.SDK_INT >= 16 ){
                            btnChange.setBackground(app.activity.getResources().getDrawable(R.drawable.btn_medal_border));
                        }

                        btnChange.setTextColor(ContextCompat.getColor(app.activity, R.color.title));

                        btnChange.setText(R.string.use_it);
                        btnChange.setTag("on");
                    } else {

                        if( Build.VERSION.SDK_INT >= 16 ){
                            btnChange.setBackground(app.activity.getResources().getDrawable(R.drawable.btn_medal_purple_border));
                        }

                        btnChange.setTextColor(ContextCompat.getColor(app.activity, R.color.materialPurple));

                        btnChange.setText(R.string.disuse);
                        btnChange.setTag("off");
                    }
                    btnChange.setTextSize(13);
                    // Each button's listener gets the medal object of its own row.
                    btnChange.setOnClickListener(new MedalChangeClickListener(this, medal));

                    medalUnit.addView(btnChange);
                }

                medalPage.addView(medalUnit);
            }

            // Reached for an empty list too, adding a blank page. A JSON error inside the loop
            // skips this line, so a partly built page is never added.
            pageViews.add(medalPage);

        } catch ( Exception e ) {
                e.printStackTrace();
            }
    }



    /**
     * Called from MedalActionCallback to reload the user's profile.
     */
    final void requestProfile() {
        apiClient.requestByName("profile", "{}", profileCallback);
    }

    @Override
    public void onClick(View v) {

        // Tab one shows pager item 0 and tab two item 1; each case acts only when switching away
        // from the other tab.
        switch (v.getId()) {
            case R.id.mymedal_first_tab: {
                if(!firstTabActive) {
                    firstTabActive = true;
                    primaryPanel.setVisibility(View.VISIBLE);
                    secondaryPanel.setVisibility(View.GONE);

                    medalPager.setCurrentItem(0);
                }
            } break;

            case R.id.mymedal_second_tab: {
                if(firstTabActive) {
                    firstTabActive = false;
                    primaryPanel.setVisibility(View.GONE);
                    secondaryPanel.setVisibility(View.VISIBLE);

                    medalPager.setCurrentItem(1);
                }
            } break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe already sets this; setting it again covers direct calls.
        refreshLayout.setRefreshing(true);
        // Sends the same request and callback as loadMedals, but the header fields are not
        // reloaded.
        apiClient.requestByName("myMedals", "{}", medalsCallback);
    }

    /**
     * Truncates toward zero; e.g. 104 dp at density 1.5 gives 156 px.
     */
    private int dpToPx(int dp){
        return (int)(dp * app.displayMetrics.density);
    }
}
