/*
 * A dialog fragment that inflates the add-box tip layout and writes a flag to PreferenceStore when
 * confirm is pressed with the no-more-tip box ticked. It also forwards its dismissal to an
 * optional listener.
 */
package com.mm.android.deviceaddmodule.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.deviceaddmodule.R;

import storage.PreferenceStore;

/**
 * 添加失败时提示用户该设备需通过盒子（网关）添加；勾选"不再提示"后记下 show_add_box_tip，之后不再弹出
 */
public class AddBoxTipDialog extends DialogFragment {

    /**
     * Held only by this instance, so a dialog the framework recreates, as after rotation, has no
     * listener until one is set again.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_box_tip, container, false);
        final CheckBox noMoreTip = view.findViewById(R.id.add_box_tip_no_more);
        view.findViewById(R.id.add_box_tip_confirm).setOnClickListener(v -> {
            if (noMoreTip.isChecked()) {
                // Written only when the box is ticked. Leaving it clear writes nothing, so an
                // earlier true stays as it was.
                PreferenceStore.getInstance(getActivity()).putBoolean("show_add_box_tip", true);
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
