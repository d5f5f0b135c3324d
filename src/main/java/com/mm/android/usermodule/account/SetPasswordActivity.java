/*
 * Hosts one step of a verification flow. On first creation it maps the USER_VERIFICATION_TYPE
 * extra through FlagUtil and adds UserChangeStep2Fragment for type 11, or
 * UserPasswordStep3Fragment otherwise, with the activity's extras as arguments. Back goes to the
 * password fragment when it is shown.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.ui.LCActivity;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeStep2Fragment;
import com.mm.android.usermodule.bind.UserPasswordStep3Fragment;

import screen.ScreenUtils;

import statusbar.StatusBarUtils;

import app.util.FlagUtil;

public class SetPasswordActivity extends LCActivity {

    private void initFragment() {
        // The intent must carry extras; a missing key is read as 0 before mapping.
        int verificationType = FlagUtil.toVerificationType(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0));
        Fragment fragment = createFragment(verificationType);
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.comment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int type) {
        if (type == 11) {
            return UserChangeStep2Fragment.newInstance();
        }
        return UserPasswordStep3Fragment.newInstance();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_user_verification_activity;
    }


    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        StatusBarUtils.setLightMode(this, 0);
        // Skipped on recreation, so the fragment that was restored is not added a second time.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment instanceof UserPasswordStep3Fragment) {
            ((UserPasswordStep3Fragment) fragment).onBackPressed();
        } else {
            // Any other fragment, or none, ends the activity directly.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ScreenUtils.release(this);
        super.onDestroy();
    }
}
