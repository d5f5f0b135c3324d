/*
 * Holds the four views found in onViewCreated and switches them between the normal registration
 * look and the home-dialog look. The setters touch those fields directly, so they may only be
 * called after the view is created.
 */
package com.mm.android.usermodule.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;

/**
 * 注册第一步“选择国家/地区”的视图：当前国家、下一步按钮；从首页弹窗进入时显示关闭而非返回，
 * 按钮为保存。
 */
public class CountrySelectPresenter extends FragmentDelegate {

    private TextView countryNameText;
    private Button submitButton;
    private View backButton;
    private View closeButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_country_select;
    }

    @Override
    protected void onViewCreated(View rootView) {
        countryNameText = get(R.id.tv_country_name_value);
        submitButton = get(R.id.regiser_button);
        backButton = get(R.id.title_back);
        closeButton = get(R.id.title_login);
    }

    public void setCountryName(String countryName) {
        countryNameText.setText(countryName);
    }

    /**
     * true hides back and shows close, and false does the reverse, so exactly one of the two is
     * visible.
     */
    public void applyTitleMode(boolean fromHomeDialog) {
        backButton.setVisibility(fromHomeDialog ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(fromHomeDialog ? View.VISIBLE : View.GONE);
    }

    /**
     * true labels the button Save, and false labels it Next.
     */
    public void applyButtonMode(boolean fromHomeDialog) {
        submitButton.setText(fromHomeDialog ? R.string.common_save : R.string.common_next);
    }
}
