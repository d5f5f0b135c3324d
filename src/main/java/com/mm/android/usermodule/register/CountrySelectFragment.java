/*
 * Screen step where the user confirms a country or region, in one of two modes read from the
 * IS_FROM_HOME_DIALOG argument. bindEventListener seeds the held code and name from the stored
 * country and sets the title and button modes. The country row opens ModifyCountryActivity for a
 * result, and a CountryChangeEvent replaces the held code and name. On next, home-dialog mode
 * sends the code to the server through UserModel and closes the host activity on success, while
 * register mode pushes UserVerificationStep1Fragment with the code and a verification type.
 */
package com.mm.android.usermodule.register;

import Fk.LocalConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import appcontext.AppContextHolder;
import app.common2.CountryCodeChecker;
import country.CountryChangeEvent;
import error.ErrorCodeMessageResolver;
import handler.ReportingHandler;
import app.util.CountryCodes;
import app.util.FlagUtil;
import app.user.UserModel;
import screen.ScreenUtils;

import com.lc.stl.exception.BusinessException;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectPresenter> implements View.OnClickListener {

    /**
     * Starts as "CN" but bindEventListener overwrites it with the stored country code.
     */
    private String countryCode = "CN";
    private String countryName;
    /**
     * Chooses what the next button does (update the account or continue registration) and which
     * request code the country picker gets.
     */
    private boolean fromHomeDialog = false;

    /**
     * Adds the next registration step into container R.id.comment and hides this fragment rather
     * than replacing it, so popping the back stack shows this one again with its state.
     */
    private void showVerificationStep() {
        // Without a fragment manager there is nowhere to add the step, so the click does nothing.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        // The second flag-type pair is used only when the code is in CountryCodeChecker's list and
        // cloud is enabled in LocalConfig; every other combination gets the first pair.
        int userVerificationType = (!CountryCodeChecker.isCountryCodeListed(countryCode) || !LocalConfig.Companion.getInstance().isCloudEnabled()) ? FlagUtil.buildType(1073741824,0) : FlagUtil.buildType(0,0);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", userVerificationType);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of it possibly being lost on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public static Fragment newInstance() {
        return new CountrySelectFragment();
    }

    @Override
    protected Class<? extends CountrySelectPresenter> getDelegateClass() {
        return CountrySelectPresenter.class;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        View titleView = view.findViewById(R.id.layout_fixed_title);
        if (getHostActivity() != null && titleView != null) {
            adjustTitleBar(titleView);
        }
    }

    /**
     * Loading stays visible until the handler replies. what == 1 counts as success and closes the
     * host activity; a BusinessException in obj becomes a resolved error toast; any other reply
     * only dismisses the loading.
     */
    private void updateCountry(String countryCode) {
        showLoading();
        UserModel.getInstance().modifyCountry(countryCode, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                dismissLoading();
                if (msg.what == 1) {
                    showToast(R.string.user_account_info_update_success);
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    showToast(ErrorCodeMessageResolver.resolve((BusinessException) msg.obj, getContext()));
                }

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        // Rapid repeat taps are dropped but still tracked, so a double tap cannot open the picker
        // twice or send two updates.
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (viewId == R.id.title_back) { // 返回
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        } else if (viewId == R.id.title_login) { // 关闭
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        } else if (viewId == R.id.country_button_layout) { // 打开国家或区域选择页
            if (getHostActivity() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            Intent intent = new Intent(getHostActivity(), ModifyCountryActivity.class);
            intent.putExtra("ACCOUNT_COUNTRY_CODE", countryCode);
            // The picker is told it serves registration exactly when this screen is not in
            // home-dialog mode.
            intent.putExtra("IS_USER_REGISTER", !fromHomeDialog);
            // Request code 4098 in home-dialog mode, 4097 otherwise; because the host activity
            // starts it, the result goes to that activity's onActivityResult.
            getHostActivity().startActivityForResult(intent, fromHomeDialog ? 4098 : 4097);
        } else if (viewId == R.id.regiser_button) { // 下一步
            if (fromHomeDialog) {
                updateCountry(countryCode);
            } else {
                showVerificationStep();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps the held code and name in step with the picker so the next button uses the latest
     * choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryChangeEvent event) {
        countryName = event.countryName;
        countryCode = event.countryCode;
        viewDelegate.setCountryName(countryName);
    }


    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        viewDelegate.setOnClickListener(this, R.id.title_back, R.id.title_login, R.id.regiser_button, R.id.country_button_layout);
        // Re-reads the stored country each time listeners are bound, replacing any earlier value.
        countryCode = CountryCodes.getCountryCode(AppContextHolder.getContext());
        countryName = CountryCodes.getInstance().getCountryName(countryCode);
        boolean fromDialog = false;
        // A missing bundle and a missing flag both mean register mode.
        if (getArguments() != null && getArguments().getBoolean("IS_FROM_HOME_DIALOG", false)) {
            fromDialog = true;
        }
        fromHomeDialog = fromDialog;
        viewDelegate.applyTitleMode(fromDialog);
        viewDelegate.applyButtonMode(fromHomeDialog);
    }
}
