/*
 * Popup that offers an app update, downloads the package on a DownloadThread and hands it to the
 * installer. showUpdate resets the progress state and shows the version, build number and size.
 * Confirming calls closeDialog, which goes to onUpdateChecked; that either installs an already
 * checked build or starts a download. DownloadProgressListener writes sizes into totalSize and
 * downloadedSize and reports the outcome to the finish handlers, which redraw the bar. Once
 * failures pass two, a notice dialog offers other ways to get the package.
 */
package net.norlalin.keiko.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.sync.DownloadThread;

public class UpdateDialog extends BaseDialog {
    /**
     * Compared with app.lastCheckedBuild to choose between installing right away and downloading
     * again.
     */
    private long buildNumber;
    String downloadUrl;
    /**
     * Pixel width taken off the shadow view's width to get the bar's full length.
     */
    private int margin;
    private View progressBar;
    private LinearLayout loadingLayout;
    private RelativeLayout failedLayout;
    private DownloadThread downloader;
    TextView restartText, reloadText;
    private TextView progressText, laterText;
    private TextView titleText;
    private RelativeLayout.LayoutParams progressBarParams;
    private float progress;
    public boolean downloading = false;
    /**
     * While false, the close view and the later text are hidden, and UpdateKeyListener swallows
     * the back key.
     */
    public boolean dismissible = true;
    /**
     * Reset to zero by showUpdate; the notice opens once it passes 2.
     */
    private int failCount = 0;
    /**
     * Keeps the notice from opening twice; UpdateNoticeResultListener clears it when the notice
     * reports its dismissal.
     */
    boolean noticeShown = false;
    private DefaultHandler noticeListener = new UpdateNoticeResultListener(this);

    /**
     * totalSize starts at 1, not 0, so the first ratio is 0/1. The value 1 also tells the size
     * handler that no real total has arrived yet.
     */
    int totalSize = 1, downloadedSize = 0;
    /**
     * Shown until a size comes from app.updateInfo or from the download thread.
     */
    String sizeText = "??";
    DecimalFormat sizeFormat = new DecimalFormat("0.00");

    private EventSink downloadListener = new DownloadProgressListener(this);

    public UpdateDialog() {
        super(R.layout.popup_update, "dUpdate");
    }

    @Override
    public void onCreated() {
        titleText = this.contentView.findViewById(R.id.txt_title);
        loadingLayout = this.contentView.findViewById(R.id.l_loading);
        failedLayout = this.contentView.findViewById(R.id.l_failed);
        failedLayout.setOnClickListener(new UpdateRetryClickListener(this));
        progressText = this.contentView.findViewById(R.id.txt_progress);
        restartText = this.contentView.findViewById(R.id.txt_retry);
        laterText = this.contentView.findViewById(R.id.txt_submit);
        laterText.setOnClickListener(new UpdateLaterClickListener(this));
        reloadText = this.contentView.findViewById(R.id.txt_reload);
        reloadText.setOnClickListener(new UpdateReloadClickListener(this));
        progressBar = this.contentView.findViewById(R.id.p_progress);

        progressBarParams = ((RelativeLayout.LayoutParams)this.progressBar.getLayoutParams());
        // 30 dp converted to pixels; for example, density 2.0 gives 60.
        margin = (int)(30 * app.displayMetrics.density);

        this.dialog.setOnKeyListener(new UpdateKeyListener(this));
    }

    public void setDismissible(boolean dismissible) {
        // The dialog is created first if it has never been shown, so the views exist before their
        // visibility is set.
        if(!shown) {
            this.createDialog(false);
        }
        this.dismissible = dismissible;
        if(dismissible) {
            closeView.setVisibility(View.VISIBLE);
            laterText.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
            laterText.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all download state and shows the prompt; the subtitle reads like "v1.2 (120) 5.00MB".
     */
    public void showUpdate(View parent, String versionText, long buildNumber, String updateText, String url) {
        if(!shown) {
            this.createDialog(false);
        }
        downloading = false;
        // The prompt can't be cancelled from outside while it is offered.
        cancelable = false;
        downloadUrl = url;
        this.buildNumber = buildNumber;
        failCount = 0;

        try {
            // Converts the "size" field of app.updateInfo from bytes to MiB with two decimals; for
            // example, 5242880 gives "5.00". If the field is missing, the earlier text stays.
            sizeText = sizeFormat.format(app.updateInfo.getInt("size") / 1024f / 1024f);
        } catch(Exception err) {}

        downloadedSize = 0;
        totalSize = 1;
        progressText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightlightblack));
        progressBar.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
        updateProgress();
        restartText.setVisibility(View.GONE);

        this.titleText.setText(updateText);
        this.failedLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.GONE);
        super.showWithText(parent, app.activity.getString(R.string.update_notice), "v" + versionText + " (" + this.buildNumber + ") " + sizeText + "MB");
    }

    private void setProgressWidth(float progress) {
        // Width is (shadow width minus margin) times the 0 to 1 fraction. For example, a 660 px
        // shadow, a 60 px margin and 0.5 give 300 px.
        this.progressBarParams.width = (int)((this.shadowView.getWidth() - this.margin) * progress);
        this.progressBar.setLayoutParams(this.progressBarParams);
    }

    final void onUpdateChecked() {
        // If this build was already checked, nothing is downloaded: the confirm button reads ready
        // and stays disabled, and UpdateDoneRunnable runs one second later.
        if(app.lastCheckedBuild == buildNumber) {
            ((TextView)confirmView).setText(app.activity.getString(R.string.update_ready_s));
            confirmView.setEnabled(false);
            app.container.postDelayed(new UpdateDoneRunnable(this), 1000);
        } else {
            // Otherwise the view swaps to the progress layout and a new download thread starts.
            downloading = true;
            this.failedLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            startDownload();
        }
    }

    final void startDownload() {
        try {
            // Any earlier thread is cancelled before it is replaced; on the first call downloader
            // is null and the exception is ignored.
            downloader.cancel();
        } catch(Exception err) {}

        downloader = new DownloadThread(downloadUrl, downloadListener);
        downloader.start();
    }

    /**
     * Resets the counters, colors and size label as showUpdate does, then posts
     * DownloadStartRunnable to start a new thread after 500 ms.
     */
    final void restartDownload() {
        restartText.setVisibility(View.GONE);
        progressText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightlightblack));

        downloadedSize = 0;
        totalSize = 1;

        try {
            sizeText = sizeFormat.format(app.updateInfo.getInt("size") / 1024f / 1024f);
        } catch(Exception err) {}

        updateProgress();
        progressBar.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));

        progressBar.postDelayed(new DownloadStartRunnable(this), 500);
    }

    final void onDownloadFailed() {
        // Shows the retry text; UpdateRetryClickListener only restarts the download while that
        // text is visible.
        this.restartText.setVisibility(View.VISIBLE);
        this.progressText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.textcolor_red));
        this.progressText.setText(this.app.activity.getString(R.string.update_download_fail));
        this.progressBar.setBackgroundColor(ContextCompat.getColor(this.app.activity, R.color.textcolor_red));
        // A failure fills the whole bar in red.
        this.setProgressWidth(1f);
        this.failCount++;

        // after repeated failures offer other ways to get the update
        if(this.failCount > 2) {
            this.showNotice();
        }
    }

    private void showNotice() {
        if(this.noticeShown) {
            return;
        }
        this.noticeShown = true;
        this.app.openOverlay(UpdateNoticeDialog.class);
        ((UpdateNoticeDialog)this.app.activeOverlay).show(app.container, this.noticeListener);
    }

    final void onDownloadComplete() {
        this.restartText.setVisibility(View.GONE);
        this.progressText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.textcolor_green));
        this.progressText.setText(this.app.activity.getString(R.string.update_ready));
        this.progressBar.setBackgroundColor(ContextCompat.getColor(this.app.activity, R.color.textcolor_green));
        this.setProgressWidth(1f);

        // The install step is posted one second later rather than run at once.
        this.app.container.postDelayed(new InstallRunnable(this), 1000);
    }

    final void installApk() {
        Intent intent = new Intent("android.intent.action.VIEW");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this.app.activity, "net.norlalin.keiko.fileProvider", this.app.bootstrap.getUpdateApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(this.app.bootstrap.getUpdateApkFile()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        app.activity.startActivity(intent);
    }

    /**
     * Same as installApk, but for the smaller update file from bootstrap; called by
     * UpdateDoneRunnable.
     */
    final void installFallbackApk() {
        Intent intent = new Intent("android.intent.action.VIEW");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this.app.activity, "net.norlalin.keiko.fileProvider", this.app.bootstrap.getUpdateSmallApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(this.app.bootstrap.getUpdateSmallApkFile()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        app.activity.startActivity(intent);
    }

    final void updateProgress() {
        // The percent is floored to a whole number. For example, 2,621,440 of 5,242,880 bytes with
        // sizeText "5.00" shows "50% 2.50/5.00MB".
        progress = (float)downloadedSize / totalSize;
        setProgressWidth(progress);
        progressText.setText((int)Math.floor(progress * 100) + "% " + sizeFormat.format(downloadedSize / 1024f / 1024f) + "/" + sizeText + "MB");
    }

    /**
     * Confirming does not close the dialog; it goes on to install or download.
     */
    @Override
    public void closeDialog() {
        this.onUpdateChecked();
    }

    @Override
    public void cancelDialog() {
        this.dismissDialog();
    }

    /**
     * Saves app.remoteBuild as the ignored version in settings, then dismisses.
     */
    public void ignoreVersion() {
        app.settings.settings.ignoredVersion = app.remoteBuild;
        this.dismissDialog();
    }

    @Override
    public void onDismissed() {
        downloading = false;
    }
}
