/*
 * Sits between CountryListView and UserModel. Every model call is wrapped in displayLoading and a
 * matching hideLoading in each callback, and then the outcome is handed to the view. The
 * constructor starts the load, so the view passed in must already accept calls when the presenter
 * is created. The same object serves as the title bar listener and as a click listener that only
 * raises the keyboard.
 */
package com.mm.android.usermodule.register;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.entity.CountryInfo;

import java.util.List;

import app.user.UserModel;
import handler.ReportingHandler;
import storage.PreferenceStore;

/**
 * 修改国家/地区页的逻辑：创建时即从云端加载国家列表（本地已有的列表哈希一同带上），
 * 标题栏返回关闭页面、保存弹出确认；确认后把账号的国家改为所选。
 */
public class CountryListPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    private final Context context;
    private final CountryListView view;
    private final UserModel userModel = new UserModel();

    public CountryListPresenter(Context context, CountryListView view) {
        this.context = context;
        this.view = view;
        loadCountries();
    }

    public void loadCountries() {
        view.displayLoading();
        // Passes the stored COUNTRY_HASH, or an empty string when none is saved, and reports
        // either the list or a load error.
        userModel.getCountryList(false, PreferenceStore.getInstance(context).getString("COUNTRY_HASH", ""), new Callback<List<CountryInfo.CountryBean>>() {
            @Override
            public void onSuccess(List<CountryInfo.CountryBean> countries) {
                view.hideLoading();
                view.onCountriesLoaded(countries);
            }

            @Override
            public void onFail(String code, String msg) {
                view.hideLoading();
                view.showLoadError();
            }
        });
    }

    /**
     * The ISO code goes to modifyCountry. A message whose what equals 1 counts as success and
     * closes the page with the country; any other value shows the generic operation-failed toast.
     */
    public void updateCountry(String isoCode) {
        view.displayLoading();
        userModel.modifyCountry(isoCode, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                view.hideLoading();
                if (msg.what == 1) {
                    view.finishWithCountryCode();
                } else {
                    view.showToastMessage(R.string.mobile_common_bec_operate_fail);
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            view.closePage();
        } else if (id == CommonTitle.ID_RIGHT) {
            // The keyboard is hidden before the save confirmation appears.
            view.hideKeyboard();
            view.showSaveDialog();
        }
    }

    @Override
    public void onClick(View v) {
        view.showKeyboard();
    }
}
