package com.mm.android.devicemodule.devicemanager.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;

/**
 * A page asking for the verification code sent to the account. The code typed is handed to
 * onValidCodeEntered, which by default passes it on as verified; the server checks it in the step
 * that uses it (the snap key request, the password reset).
 */
public abstract class BaseValidCodeFragment<T> extends BaseManagerFragment<T> {
    private CommonTitle title;
    private EditText codeInput;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_base_valid_code;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        title = root.findViewById(R.id.valid_code_title);
        title.initView(R.drawable.mobile_common_title_back, 0, 0);
        title.setOnBackClick(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        codeInput = root.findViewById(R.id.valid_code_input);
        root.findViewById(R.id.valid_code_next).setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                onValidCodeEntered(code);
            }
        });
    }

    protected void setTitle(int titleRes) {
        title.setTitleCenter(titleRes);
    }

    public void onValidCodeEntered(String validCode) {
        onValidCodeVerified(validCode);
    }

    public void onValidCodeVerified(String validCode) {
    }
}
