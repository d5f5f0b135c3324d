/*
 * Both buttons of the consent dialog share one click handler. With a listener set, the listener
 * gets the clicked view id and must dismiss the dialog itself; without one, either button just
 * dismisses. Outside-touch cancelling is kept in a field and applied in onStart, so it can be set
 * before the dialog exists.
 */
package com.mm.android.usermodule.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.usermodule.R;

/**
 * 登录前请用户同意服务协议与隐私政策的弹窗：点“同意”或“取消”都把所点按钮的 id 交给监听。
 */
public class LoginProtocolDialog extends DialogFragment {

    public interface ProtocolClickListener {
        void onProtocolClick(int clickId);
    }

    private ProtocolClickListener listener;
    private boolean cancelOutside;

    public void setOnClickListener(ProtocolClickListener listener) {
        this.listener = listener;
    }

    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        // getDialog() is null before the dialog is created, so only the field is set and onStart
        // applies it later.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOutside);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_dialog_login_protocol, container, false);
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onProtocolClick(v.getId());
            } else {
                // dismissAllowingStateLoss does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        };
        view.findViewById(R.id.login_protocol_ok).setOnClickListener(click);
        view.findViewById(R.id.login_protocol_cancel).setOnClickListener(click);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOutside);
        }
    }
}
