/*
 * Hosts one password flow chosen by the "password_type" intent extra. Setting and modifying both
 * open the password form, and a forgotten password opens the code-entry page. The back key goes to
 * the current fragment first. Only if that fragment does not consume it does the activity pop the
 * back stack or finish.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.BaseActivity;
import com.lc.base.BaseFragment;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;

public class EncryptionPasswordActivity extends BaseActivity {

    BaseFragment currentFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_base_frame_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // On a fresh start the fragment is created and added. After a restore the fragment manager
        // has already re-created it, so only the reference is recovered for back-key handling.
        if (savedInstanceState == null) {
            addPasswordFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.comment) instanceof BaseFragment) {
            currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    /**
     * Any other or missing password type adds no fragment and leaves currentFragment null.
     */
    private void addPasswordFragment() {
        if (getIntent() != null) {
            if (DeviceConstant.PasswordType.SettingPassword.name().equals(getIntent().getStringExtra("password_type"))
                    || DeviceConstant.PasswordType.ModifyPassword.name().equals(getIntent().getStringExtra("password_type"))) {
                currentFragment = new EncryptionSettingPwdFragment();
            } else if (DeviceConstant.PasswordType.ForgetPassword.name().equals(getIntent().getStringExtra("password_type"))) {
                currentFragment = new EncryptionValidCodeFragment();
            }
            if (currentFragment != null) {
                // The whole intent extras bundle becomes the fragment arguments, so the keys the
                // fragment reads must come from the launching intent.
                currentFragment.setArguments(getIntent().getExtras());
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.comment, currentFragment);
                // Adding the first fragment to the back stack makes the count 1, which is the case
                // where a non-consumed back press finishes the activity.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 只有一个Fragment时按返回键则关闭页面
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (currentFragment != null && currentFragment.onBackPressed()) return true;
            if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
