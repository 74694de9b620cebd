/*
 * Folder browser page: shows currentPath as a row of tappable segments and its subfolders as a
 * sorted list, and copies from the app's base directory into the chosen folder. currentPath, kept
 * with a trailing slash, is the state shared with the listener and callback classes, which change
 * or read it and then call navigateTo. navigateTo rebuilds the segment bar and then
 * refreshFolderList, which manages the spinner and enables the new-folder and paste buttons.
 * confirmPaste screens the target and may ask first, then startCopy runs a FileMoveThread whose
 * finish event returns through copyFinishedCallback.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.sync.FileMoveThread;

public class SettingsSubPage extends Page {
    SwipeRefreshLayout refreshLayout;
    HorizontalScrollView pathScroll;
    LinearLayout pathLayout;
    private ScrollView folderScroll;
    private LinearLayout folderList;
    private TextView errorText;
    ImageView menuButton;
    /**
     * Pixel offset used for both corner margins of the popup menu, 12 dp.
     */
    int menuMargin;
    // copy status
    TextView copyStatus;
    private TextView newFolderButton;
    private TextView pasteButton;
    // 记录当前路径
    String currentPath;

    /**
     * Menu entries keyed by the index handed to menuAction, with -1 as a blank separator row.
     */
    Map menuLabels;
    ArrayList<Integer> menuList;
    private int sidePadding;
    private int iconPadding;
    private int dividerHeight;
    private int rowHeight;
    /**
     * The copy in progress, held so the next startCopy can cancel it; null until the first copy.
     */
    private FileMoveThread copyTask;

    /**
     * Each callback holds this page and reads its fields when it fires, so it sees the currentPath
     * of that moment.
     */
    ItemSelectCallback menuAction=new MenuActionCallback(this);
    DefaultHandler createFolderAction=new CreateFolderCallback(this);
    DefaultHandler openPathAction=new OpenPathCallback(this);
    private View.OnClickListener pathSegmentClick=new PathSegmentClickListener(this);
    private View.OnClickListener folderClick=new FolderEntryClickListener(this);
    private DefaultHandler copyConfirmAction=new CopyConfirmCallback(this);
    private EventSink copyFinishedCallback=new CopyFinishedCallback(this);

    /**
     * Does the page's whole setup: inflates the layout, binds views and listeners, builds the
     * menu, converts dp sizes and opens the default folder.
     */
    @Override
    protected void initBackButton() {
        initPage(R.layout.page_file_explorer,"pFileExplorer");
        super.initBackButton();

        refreshLayout=(SwipeRefreshLayout)root.findViewById(R.id.swipeLayout1);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity,R.color.swipeColor));
        refreshLayout.setOnRefreshListener(new FolderRefreshListener(this));
        pathScroll=(HorizontalScrollView)root.findViewById(R.id.pathScroll);
        folderScroll=(ScrollView)root.findViewById(R.id.folderScroll);
        pathLayout=(LinearLayout)root.findViewById(R.id.pathList);
        folderList=(LinearLayout)root.findViewById(R.id.folderList);
        errorText=(TextView)root.findViewById(R.id.errorText);
        copyStatus=(TextView)root.findViewById(R.id.copyStatus);

        newFolderButton=(TextView)root.findViewById(R.id.newFolder);
        newFolderButton.setOnClickListener(new NewFolderClickListener(this));
        pasteButton=(TextView)root.findViewById(R.id.pasteHere);
        pasteButton.setOnClickListener(new PasteClickListener(this));
        menuButton=(ImageView)root.findViewById(R.id.menuButton);
        menuList=new ArrayList<>();
        menuButton.setOnClickListener(new MenuClickListener(this));
        // The LinkedHashMap keeps insertion order, which gives the display order: root, home,
        // separator, open.
        menuLabels=new LinkedHashMap();
        menuLabels.put(1,app.activity.getString(R.string.menu_root));
        menuLabels.put(2,app.activity.getString(R.string.menu_home));
        menuLabels.put(-1,"");
        menuLabels.put(3,app.activity.getString(R.string.menu_open));
        // Sizes are in dp and converted by density, e.g. at density 3 rowHeight is 150 px and
        // sidePadding 45 px. The int cast truncates, so dividerHeight is 0 px at any density below
        // 2.
        iconPadding=(int)(10*app.displayMetrics.density);
        sidePadding=(int)(15*app.displayMetrics.density);
        menuMargin=(int)(12*app.displayMetrics.density);
        rowHeight=(int)(50*app.displayMetrics.density);
        dividerHeight=(int)(0.5*app.displayMetrics.density);
        // the default directory
        String startPath=app.settings.state.setting06Value;
        // display
        navigateTo(startPath);
    }

    /**
     * Stores the normalized path as currentPath, starts the spinner and rebuilds the segment bar
     * and the folder list; every exit of refreshFolderList stops the spinner again.
     */
    void navigateTo(String path) {
        // E.g. "/sdcard" becomes "/sdcard/"; a path that already ends in "/" is kept as is.
        if (!path.endsWith("/")) path+="/";
        currentPath=path;
        refreshLayout.setRefreshing(true);
        buildPathSegments();

        refreshFolderList();
    }

    /**
     * Replaces the segment bar with a root entry of id 1, then one entry per non-blank piece of
     * currentPath with ids 2, 3 and so on. PathSegmentClickListener rebuilds a path from these ids
     * and the child labels, so each id must equal its child position plus one.
     */
    private void buildPathSegments() {
        pathLayout.removeAllViews();
        // 2.滚动到头部
        pathScroll.scrollTo(0,0);
        // 3.生成可点击的子目录
        String[] lists=currentPath.split("/");
        // One LayoutParams instance is shared by all segment entries.
        LinearLayout.LayoutParams tiParams=new LinearLayout .LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                rowHeight);
        TextView tiEntry=new TextView(app.activity);
        tiEntry.setLayoutParams(tiParams);
        tiEntry.setGravity(Gravity.CENTER_VERTICAL);
        tiEntry.setTextColor(ContextCompat.getColor(app.activity,R.color.listText));
        tiEntry.setTextSize(15);
        tiEntry.setText(app.activity.getResources().getString(R.string.picker_root));
        tiEntry.setPadding(sidePadding,0,0,0);
        tiEntry.setCompoundDrawablePadding(iconPadding);
        tiEntry.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_chevron_right,0);
        tiEntry.setId(1);
        tiEntry.setClickable(true);
        tiEntry.setOnClickListener(pathSegmentClick);
        pathLayout.addView(tiEntry);
        // push newly created entries
        int tiID=1;
        for (String item: lists) {
            // Blank pieces, such as the leading one or one from "//", get no entry and no id, so
            // the ids stay contiguous.
            if (!item.trim().equals("")) {
                tiEntry=new TextView(app.activity);
                tiEntry.setLayoutParams(tiParams);
                tiEntry.setGravity(Gravity.CENTER_VERTICAL);
                tiEntry.setTextColor(ContextCompat.getColor(app.activity,R.color.listText));
                tiEntry.setTextSize(15);
                tiEntry.setText(item);
                tiEntry.setPadding(sidePadding,0,0,0);
                tiEntry.setCompoundDrawablePadding(iconPadding);
                tiEntry.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_chevron_right,0);
                tiID++;
                tiEntry.setId(tiID);
                tiEntry.setClickable(true);
                tiEntry.setOnClickListener(pathSegmentClick);
                pathLayout.addView(tiEntry);
            }
        }
        // 4.滚动到尾部
        pathLayout.post(new ScrollRunnable(this));
    }

    /**
     * Lists currentPath's subfolders as tappable rows separated by dividers. The buttons start
     * disabled and the error hidden. A missing path or a non-directory shows an error and stops. A
     * folder without read or write access shows the permission error and keeps the buttons
     * disabled, but listing is still tried.
     */
    final void refreshFolderList() {
        disableNavButtons();
        folderList.removeAllViews();
        folderScroll.scrollTo(0,0);
        hideError();
        File folder=new File(currentPath);
        if (!folder.exists()) {
            showError(app.activity.getResources().getString(R.string.picker_nonexist));
            // 结束进度可视化
            refreshLayout.setRefreshing(false);
            return;
        }
        if (!folder.isDirectory()) {
            showError(app.activity.getResources().getString(R.string.picker_notdir));
            // 结束进度可视化
            refreshLayout.setRefreshing(false);
            return;
        }
        // detect the permissions
        String denied="";
        // Both checks run, so a folder that is neither readable nor writable gets both reasons
        // appended after the permission message.
        if (!folder.canRead()) denied+=" "+app.activity.getString(R.string.picker_notread);
        if (!folder.canWrite()) denied+=" "+app.activity.getString(R.string.picker_notwrite);
        if (!denied.equals("")) showError(app.activity.getString(R.string.picker_permission)+denied);
        else {
            //显示工具区
            enableNavButtons();
        }
        // 5.生成可点击的文件夹
        ArrayList<String> lists=new ArrayList<>();
        // listFiles returns null when the folder can't be listed; that case and an empty folder
        // both end with no rows.
        File[] children=folder.listFiles();
        if (children==null || children.length==0) {
            // 结束进度可视化
            refreshLayout.setRefreshing(false);
            return;
        }
        for (File temp: children) {
            // only add folders
            if (temp.isDirectory()) lists.add(temp.getName());
        }
        // sort the children
        Collections.sort(lists);
        int maxLoop=lists.size();
        // rarely use the alternate folder icon
        int iconID1=R.drawable.ic_folder_blue;
        // The cast gives 0 to 999, so the alternate icon is picked once per listing with a 1 in
        // 1000 chance.
        if ((int)(Math.random()*1000)==233)
            iconID1=R.drawable.ic_folder_christmas;
        // create new entries
        TextView subdirEntry;
        for (int i=0;i<maxLoop;i++) {
            subdirEntry=new TextView(app.activity);
            LinearLayout.LayoutParams subdirParams=new LinearLayout .LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight+iconPadding);
            subdirEntry.setLayoutParams(subdirParams);
            subdirEntry.setPadding(sidePadding,0,sidePadding,0);
            subdirEntry.setGravity(Gravity.CENTER_VERTICAL);
            subdirEntry.setTextColor(ContextCompat.getColor(app.activity, R.color.listText));
            subdirEntry.setTextSize(15);
            subdirEntry.setText(lists.get(i));
            subdirEntry.setCompoundDrawablePadding(iconPadding);
            subdirEntry.setCompoundDrawablesWithIntrinsicBounds(iconID1,0,0,0);
            subdirEntry.setClickable(true);
            subdirEntry.setBackgroundResource(R.drawable.bg_folder_item);
            subdirEntry.setOnClickListener(folderClick);
            folderList.addView(subdirEntry);
            // add divider
            View divider=new View(app.activity);
            LinearLayout.LayoutParams subdividerParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dividerHeight);
            // The divider is inset by sidePadding at both ends, matching the rows' horizontal
            // padding.
            subdividerParams.setMargins(sidePadding,0,sidePadding,0);
            divider.setLayoutParams(subdividerParams);
            divider.setBackgroundColor(ContextCompat.getColor(app.activity,R.color.divider));
            folderList.addView(divider);
        }
        // 结束进度可视化
        refreshLayout.setRefreshing(false);
    }

    private void enableNavButtons() {
        newFolderButton.setEnabled(true);
        pasteButton.setEnabled(true);
    }

    private void disableNavButtons() {
        newFolderButton.setEnabled(false);
        pasteButton.setEnabled(false);
    }

    private void showError(String msg) {
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns silently unless currentPath is an existing, readable and writable directory other
     * than the base directory, which is the copy source. A non-empty target first gets a
     * confirmation dialog; an empty one starts the copy at once.
     */
    final void confirmPaste() {
        File sub=new File(currentPath);
        if (!sub.exists()) return;
        // 如果选择根目录，忽略此操作
        if (sub.getAbsolutePath().equals(app.bootstrap.getBaseDir().getAbsolutePath()))
            return;
        // check if we could write to the target
        if (!sub.isDirectory() || !sub.canRead() || !sub.canWrite()) return;
        // check if the directory is empty
        if (sub.listFiles().length!=0) {
            // The dialog is anchored at the paste button, and its confirmation runs startCopy
            // through copyConfirmAction.
            app.pageManager.show(pasteButton,
                    app.activity.getString(R.string.picker_notempty),
                    app.activity.getString(R.string.picker_notempty),
                    app.activity.getString(R.string.picker_notempty_detail),
                    copyConfirmAction);
            // No copy yet; it waits for the dialog's confirmation.
            return;
        }
        // no worries, we can copy now
        startCopy();
    }

    /**
     * Shows the status line and the spinner, then replaces any running copy. On the first
     * call copyTask is null, and the catch absorbs the resulting NullPointerException.
     */
    final void startCopy() {
        copyStatus.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        try {
            copyTask.cancel();
        } catch (Exception e) {
            // 忽略错误
        }
        // Copies from the base directory into currentPath; on event 1, copyFinishedCallback hides
        // the status, re-lists the folder and stops the spinner.
        copyTask=new FileMoveThread(app.bootstrap.getBaseDir(),new File(currentPath),copyFinishedCallback);
        copyTask.start();
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
    }

    /**
     * These lifecycle hooks take no action on this page.
     */
    @Override
    public void onPushing() {

    }

    @Override
    public void onCovered() {

    }

    @Override
    public void onHidden() {

    }

    /**
     * Adds nothing beyond the base page's behavior.
     */
    @Override
    public void pushPage() {
        super.pushPage();
    }
}
