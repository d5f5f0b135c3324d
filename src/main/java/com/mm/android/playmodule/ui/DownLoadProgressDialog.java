package com.mm.android.playmodule.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mm.android.playmodule.R;

/**
 * The progress of a record's download while the page waits for it (before the montage opens): the
 * sizes done and in all, and a cancel button.
 */
public class DownLoadProgressDialog extends DialogFragment {

    public interface CancelListener {
        void onCancel();
    }

    private final CancelListener cancelListener;

    public DownLoadProgressDialog(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.play_module_download_downloading)
                .setMessage("")
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> cancelListener.onCancel())
                .create();
    }

    /** The sizes in all and done (formatted), and the share done (0..1). */
    public void updateProgress(String total, String done, float share) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(done + " / " + total + " (" + Math.round(share * 100) + "%)");
        }
    }
}
