/*
 * Hosts a step-by-step account verification flow in the R.id.comment container. Three static
 * starters launch it for a result, each storing the verification type under
 * USER_VERIFICATION_TYPE. One starter also adds a bundle and another adds serialized account info.
 * On first creation the type is converted through FlagUtil and picks the first step fragment. That
 * fragment receives all intent extras as its arguments and goes onto the back stack. Back presses
 * pop steps until one remains and then finish the activity. When a CancelDevicesResultFragment is
 * on top, the activity instead posts cancelDevicesEnd and finishes at once.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.FlagUtil;

import com.lc.base.ui.LCActivity;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;

import event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtils;

public class UserChangeActivity extends LCActivity {
    public static void startForVerification(Activity activity, int verificationType, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForVerificationWithBundle(Activity activity, int verificationType, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        // putExtras runs after putExtra, so a USER_VERIFICATION_TYPE key inside the bundle
        // replaces the type argument.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForVerificationWithInfo(Activity activity, int verificationType, UniAccountUniversalInfo uniAccountUniversalInfo, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        // The account info travels as a Serializable extra. The step fragment gets it through its
        // arguments.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", uniAccountUniversalInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    // Types 4 and 6 to 10 start at the second step, all others at the first
    private Fragment createStepFragment(int type) {
        switch (type) {
            case 2:
            case 3:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return UserChangeStep2Fragment.newInstance();
            default:
                return UserChangeStep1Fragment.newInstance();
        }
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        super.afterViewBind(view, bundle);
        // A recreated activity already holds its restored steps in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.comment) != null) {
            return;
        }
        // Every starter writes the type into the extras, so getExtras is not null for these
        // launches. A missing type is read as 0 before conversion.
        Fragment fragment = createStepFragment(FlagUtil.convertType(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0)));
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.comment, fragment);
        // The first step is itself on the back stack, so the count is 1 while it is alone on
        // screen. onBackPressed relies on this to finish instead of popping to an empty container.
        transaction.addToBackStack(null);
        // Allows the commit even if the activity state has already been saved, at the risk of
        // losing this transaction.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_user_verification_activity;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        // The result screen ends the flow from any depth. The event is posted before finish so
        // subscribers learn the device cancellation finished.
        if (fragment != null && (fragment instanceof CancelDevicesResultFragment)) {
            EventBus.getDefault().post(new BaseEvent("cancelDevicesEnd"));
            finish();
            return;
        }
        // For example, with step one and then step two shown, the count is 2, so back pops to step
        // one. Pressing back again sees a count of 1 and finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        ScreenUtils.release(this);
        super.onDestroy();
    }
}
