/*
 * Builds a list dialog of code-delivery channels from a GetValidCodeResponse. It keeps three
 * parallel lists (channel, value, label) in the same order, so the tapped row index picks matching
 * entries from each. Zalo is offered only when the response enables it and a bound phone exists.
 * The phone and email rows depend only on a non-empty value, not on the enabled options. With no
 * response, or with neither phone nor email, the list is empty and only Cancel shows.
 */
package com.mm.android.usermodule.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收不到验证码时选择其他发送渠道：Zalo、绑定的手机号或邮箱（取应答中可用且有值的项），
 * 点选后回调渠道和对应的号码或地址。
 */
public class SendValidCodeTypeDialog extends DialogFragment {

    public interface Listener {
        void onSelected(UniAccountUniversalInfo.SendCodeType sendCodeType, String value);
    }

    private final GetValidCodeResponse response;
    private Listener listener;

    public SendValidCodeTypeDialog() {
        // The no-argument constructor, which the system uses when it recreates the fragment,
        // leaves response null, and that gives an empty list.
        this(null);
    }

    public SendValidCodeTypeDialog(GetValidCodeResponse response) {
        this.response = response;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private static boolean enabled(List<String> options, UniAccountUniversalInfo.SendCodeType type) {
        if (options == null) {
            return false;
        }
        for (String option : options) {
            // Compares the type's type string with each option, ignoring case; a null options list
            // means nothing is enabled.
            if (type.type.equalsIgnoreCase(option)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final List<UniAccountUniversalInfo.SendCodeType> types = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<String> options = response != null ? response.getEnabledOptions() : null;
        String phone = response != null ? response.getBindPhone() : null;
        String email = response != null ? response.getBindEmail() : null;
        if (enabled(options, UniAccountUniversalInfo.SendCodeType.ZALO) && !TextUtils.isEmpty(phone)) {
            types.add(UniAccountUniversalInfo.SendCodeType.ZALO);
            values.add(phone);
            // With Zalo enabled and a phone bound, the same phone yields two rows: "Zalo " plus
            // the number, then the bare number.
            labels.add("Zalo " + phone);
        }
        if (!TextUtils.isEmpty(phone)) {
            types.add(UniAccountUniversalInfo.SendCodeType.Phone);
            values.add(phone);
            labels.add(phone);
        }
        if (!TextUtils.isEmpty(email)) {
            types.add(UniAccountUniversalInfo.SendCodeType.Email);
            values.add(email);
            labels.add(email);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.common_verification_code_cannot_receive)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        // Without a listener, a tap only closes the dialog.
                        listener.onSelected(types.get(which), values.get(which));
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
    }
}
