/*
 * Shows the outcome of cancelling devices. newInstance stores the success flag in the arguments,
 * and onCreateView reads it back to pick the icon and the text. The Done button delegates to the
 * host activity's onBackPressed, so the host decides what happens next.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.usermodule.R;

/**
 * 注销名下设备的结果页：成功或失败的图标和文字，点“完成”回到上一页面（由宿主按返回处理）。
 */
public class CancelDevicesResultFragment extends Fragment {

    private static final String KEY_SUCCESS = "isSuccess";

    public static CancelDevicesResultFragment newInstance(boolean isSuccess) {
        CancelDevicesResultFragment fragment = new CancelDevicesResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SUCCESS, isSuccess);
        // Keeping the flag in the arguments rather than in a field lets it survive the fragment
        // being recreated by the system.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_fragment_cancel_devices_result, container, false);
        // Missing arguments count as failure, so a fragment created without newInstance shows the
        // fail icon and text.
        boolean success = getArguments() != null && getArguments().getBoolean(KEY_SUCCESS);
        ImageView icon = view.findViewById(R.id.iv_cancel_result);
        icon.setImageResource(success ? R.drawable.acct_result_success : R.drawable.acct_result_fail);
        TextView text = view.findViewById(R.id.tv_cancel_result);
        text.setText(success ? R.string.mobile_common_bec_operate_success : R.string.mobile_common_bec_operate_fail);
        view.findViewById(R.id.btn_cancel_result_done).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
