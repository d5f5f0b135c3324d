/*
 * Started for a result by startWithVerificationInfo, it shows the account extra and returns every
 * extra it was started with when the user taps go-to-login.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

/**
 * 注册成功页：显示注册的账号，"去登录"关闭本页并把账号信息作为结果交回。
 */
public class UserRegisterSuccessActivity extends LCActivity {

    /**
     * The type and account strings and the verification info travel as extras; the caller gets
     * them back in onActivityResult under requestCode.
     */
    public static void startWithVerificationInfo(Activity activity, String type, String account, int requestCode, UniAccountUniversalInfo info) {
        Intent intent = new Intent(activity, UserRegisterSuccessActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("USER_VERIFICATION_PARAMETER", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_register_success;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        ((TextView) findViewById(R.id.tv_register_account)).setText(getIntent().getStringExtra("account"));
        findViewById(R.id.register_goto_login).setOnClickListener(v -> {
            // putExtras copies all of this page's extras into the result, so the caller gets type,
            // account and USER_VERIFICATION_PARAMETER unchanged. Leaving with back sets no result,
            // so the caller sees RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        });
    }
}
