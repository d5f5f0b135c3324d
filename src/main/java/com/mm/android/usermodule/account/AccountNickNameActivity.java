/*
 * Screen for changing the account nickname. The field is prefilled from the user info passed in
 * the intent. A save click sends the trimmed name to the server on a background thread. Only when
 * that call returns without throwing is the nickname written into the session's stored user info
 * and the screen finished with RESULT_OK. Any exception leaves the screen open with a failure
 * toast, and the loading dialog is dismissed on the UI thread in both branches.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lc.base.ui.LCActivity;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;

import app.host.UserSession;
import app.user.UserManager;

/**
 * 修改昵称页面：输入新昵称保存到云端，成功后更新本地用户信息并返回账号信息页面
 */
public class AccountNickNameActivity extends LCActivity {

    private EditText nickNameInput;
    private UniUserInfo userInfo;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_nick_name;
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        // Null when the caller passes no USER_INFO extra; bindView then leaves the field empty.
        userInfo = (UniUserInfo) getIntent().getSerializableExtra("USER_INFO");
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        nickNameInput = rootView.findViewById(R.id.nick_name_input);
        if (userInfo != null) {
            nickNameInput.setText(userInfo.getNickName());
        }
        rootView.findViewById(R.id.nick_name_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String nickName = nickNameInput.getText().toString().trim();
        // An empty or all-blank name is ignored silently: no request is sent and no toast is
        // shown.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        showLoading();
        new Thread(() -> {
            try {
                UserManager.getInstance().modifyNickname(nickName, 10000);
                UniUserInfo info = UserSession.get().getUserInfo();
                info.setNickName(nickName);
                UserSession.get().saveUserInfo(info);
                runOnUiThread(() -> {
                    dismissLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissLoading();
                    showToast(R.string.user_account_info_update_failed);
                });
            }
        }, "modifyNickname").start();
    }
}
