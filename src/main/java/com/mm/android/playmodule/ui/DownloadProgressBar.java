package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * The download button of a record playback page: the record's download state (not downloaded,
 * preparing, waiting, downloading with its progress, downloaded, cancelled, failed) and the cut
 * (montage) button beside it.
 */
public class DownloadProgressBar extends LinearLayout implements View.OnClickListener {

    /** The page's download actions. */
    public interface Listener {
        void onClickDownload();

        void onDownloadRequested();

        void onDownloadRetry();

        void cancelDownload();

        /** The download button tapped. */
        default void onDownloadClick() {
            onClickDownload();
        }
    }

    /** Hears a tap on the download button. */
    public interface DownloadProgressBarListener {
        void onDownloadClick();
    }

    private final TextView stateText;
    private final ProgressBar progressBar;
    private final TextView cutView;
    private DownloadProgressBarListener listener;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateText = new TextView(context);
        stateText.setOnClickListener(this);
        addView(stateText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cutView = new TextView(context);
        cutView.setText(R.string.play_module_download_cut);
        addView(cutView);
        showNotDownloaded();
    }

    public void setDownloadProgressBarListener(DownloadProgressBarListener listener) {
        this.listener = listener;
    }

    /** The page that hosts the bar. */
    public void setFragmentActivity(android.app.Activity activity) {
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onDownloadClick();
        }
    }

    public void setCutViewEnable(boolean enable) {
        cutView.setEnabled(enable);
    }

    public void setCutViewVisibility(boolean visible) {
        cutView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The picture of the download right; the plain button shows none. */
    public void setRightPic(String picture) {
    }

    /** The bar shows the share done, not the sizes. */
    public void setTotalSize(long totalSize) {
    }

    /** The bytes done of the total, and their share (0..1). */
    public void setProgress(long done, float share, long total) {
        progressBar.setProgress((int) (share * 100));
    }

    public void updateProgress(long done, float share, long total) {
        setProgress(done, share, total);
    }

    private void showState(int textRes, boolean progress) {
        stateText.setText(textRes);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
    }

    public void showNotDownloaded() {
        showState(R.string.play_module_download_record, false);
    }

    public void showPreparing() {
        showState(R.string.play_module_download_preparing, true);
    }

    public void showWaiting() {
        showState(R.string.play_module_download_waiting, true);
    }

    public void showDownloading() {
        showState(R.string.play_module_download_downloading, true);
    }

    public void showDownloaded() {
        showState(R.string.play_module_download_done, false);
    }

    public void showCancelled() {
        showState(R.string.play_module_download_record, false);
    }

    public void showFailed() {
        showState(R.string.play_module_download_failed, false);
    }

    public void showKnownError() {
        showState(R.string.play_module_download_failed, false);
    }
}
