/*
 * Implemented by the page and driven by CountryListPresenter, which frames each request with
 * displayLoading and hideLoading before reporting countries, a load error, a toast or the final
 * result.
 */
package com.mm.android.usermodule.register;

import com.mm.android.usermodule.entity.CountryInfo;

import java.util.List;

/**
 * 修改国家/地区页：列表加载、键盘、保存确认与结果。
 */
public interface CountryListView {

    void displayLoading();

    void hideLoading();

    void onCountriesLoaded(List<CountryInfo.CountryBean> countries);

    void showLoadError();

    void closePage();

    void hideKeyboard();

    void showKeyboard();

    void showSaveDialog();

    void showToastMessage(int message);

    void finishWithCountryCode();
}
