/*
 * The setters must run before the dialog is shown, because onCreateDialog reads the channel once
 * to build the title. The fragment then hands its own dismissal on to the stored listener, so the
 * caller hears of every close.
 */
package com.mm.android.playmodule.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/**
 * Tells that a channel's protection needs an update (the channel's name as its title); who opened
 * it is told when it closes.
 */
public class ImsProtectUpdateAlertDialog extends DialogFragment {
    /**
     * A null channel gives an alert with no title but the same message.
     */
    private DHChannel channel;
    private boolean lechangePaas;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    public void setLechangePaas(boolean lechangePaas) {
        this.lechangePaas = lechangePaas;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The button has no click listener of its own, so a tap only closes the alert, and that
        // close reaches onDismiss below like any other.
        return new AlertDialog.Builder(requireContext())
                .setTitle(channel != null ? channel.getChannelName() : null)
                .setMessage(R.string.play_ims_protect_update_tips)
                .setPositiveButton(R.string.common_i_know, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // DialogFragment finishes its own dismissal first, and only then is the caller's listener
        // told; with no listener set, nothing more happens.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
