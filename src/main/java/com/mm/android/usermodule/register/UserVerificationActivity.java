/*
 * Hosts the verification steps as fragments in one container and puts every step on the back
 * stack, including the first. The caller's extras, with USER_VERIFICATION_TYPE added, become the
 * first fragment's arguments. A country chosen on a separate page comes back through
 * onActivityResult and is rebroadcast on the EventBus.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.FlagUtil;
import country.CountryChangeEvent;

import com.lc.base.ui.LCActivity;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册与找回密码：先显示第一步（输入账号；注册时先选国家），发码成功后第二步（验证码）由第一步压栈加入；
 * 完成时第二步以 USER_VERIFICATION_PARAMETER 返回结果。
 */
public class UserVerificationActivity extends LCActivity {

    public static void startWithType(Activity activity, int type, int requestCode) {
        startWithTypeAndExtras(activity, type, requestCode, null);
    }

    public static void startWithTypeAndExtras(Activity activity, int type, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // It is put after the extras, so this type replaces any USER_VERIFICATION_TYPE already in
        // them.
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_user_verification_activity;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Runs only on a fresh start. After recreation the fragment manager restores the steps,
        // and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            // 注册先选国家或区域（CountrySelectFragment 再带着国家加入第一步），其余用途直接第一步。
            boolean register = FlagUtil.getVerificationType(getIntent().getIntExtra("USER_VERIFICATION_TYPE", 0)) == 0;
            Fragment fragment = register ? CountrySelectFragment.newInstance() : UserVerificationStep1Fragment.newInstance();
            // The arguments are the full intent extras, or an empty bundle when there are none, so
            // the first fragment always has an arguments bundle.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 国家或区域选择页（ModifyCountryActivity）选中的国家交给国家一步（CountrySelectFragment 订阅 CountryChangeEvent）。
        if (resultCode == RESULT_OK && data != null && data.hasExtra("ACCOUNT_COUNTRY_CODE")) {
            // Only results carrying ACCOUNT_COUNTRY_CODE are forwarded; the country name is null
            // if that extra is absent.
            EventBus.getDefault().post(new CountryChangeEvent(data.getStringExtra("ACCOUNT_COUNTRY"), data.getStringExtra("ACCOUNT_COUNTRY_CODE")));
        }
    }

    @Override
    public void onBackPressed() {
        // The first step is itself a back stack entry, so popping at a count of 1 would empty the
        // container; the page finishes instead. With two steps stacked, back returns to the first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
