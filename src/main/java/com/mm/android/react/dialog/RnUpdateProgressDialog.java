/*
 * onCreateDialog builds the text and progress views. updateProgress, showSuccess and showFailed
 * then change them, and each null check makes a call before creation do nothing. The dialog can't
 * be cancelled while downloading. Success closes it, and failure leaves it open but cancellable.
 */
package com.mm.android.react.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.react.R;

import rndownload.DownloadController;

/**
 * Shows the download of a React Native bundle update: its progress, then success or failure.
 */
public class RnUpdateProgressDialog extends DialogFragment {

    private DownloadController downloadListener;
    private ProgressBar progressBar;
    private TextView stateText;

    public void setDownloadListener(DownloadController listener) {
        this.downloadListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 24 dp in pixels; at density 2.0 the padding is 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        stateText = new TextView(requireContext());
        stateText.setText(R.string.rn_update_downloading);
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage from 0 to 100.
        progressBar.setMax(100);
        layout.addView(stateText);
        layout.addView(progressBar);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(layout);
        // Set on the fragment, since DialogFragment applies its own cancellable flag to the
        // dialog.
        setCancelable(false);
        return dialog;
    }

    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void showSuccess() {
        if (stateText != null) {
            stateText.setText(R.string.rn_update_success);
        }
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        // Closes even if the host's state was already saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    public void showFailed() {
        if (stateText != null) {
            stateText.setText(R.string.rn_update_failed);
        }
        // The dialog has no buttons, so back or a touch outside is the only way to close it after
        // a failure.
        setCancelable(true);
    }
}
