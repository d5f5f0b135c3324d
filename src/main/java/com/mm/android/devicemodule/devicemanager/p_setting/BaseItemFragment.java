package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.AnimatorStartListener;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.BaseItemController;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the more-settings pages: once the views are bound, the page sets up its toolbar,
 * lays out its rows from their view stubs (inflateViewStub shows a row only when its controller
 * supports it) and loads its data, which has every laid-out row load what it shows.
 */
public abstract class BaseItemFragment<T> extends BaseManagerFragment<T> {
    private final List<AnimatorStartListener> rows = new ArrayList<>();
    private View root;

    /** Creates the presenter and reads the page's arguments into it. */
    public abstract void initPresenter();

    protected abstract View initToolbar(View root);

    protected abstract void initViews(View root);

    protected abstract void loadData();

    @Override
    public void createPresenter() {
        initPresenter();
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        this.root = root;
        initToolbar(root);
        initViews(root);
        loadData();
    }

    /** The row of the stub stubId laid out for the controller; null when the row is hidden. */
    protected View inflateViewStub(int stubId, AnimatorStartListener controller) {
        View view = BaseItemController.inflate(root, stubId, controller);
        if (view != null) {
            rows.add(controller);
        }
        return view;
    }

    /** Each laid-out row loads what it shows. */
    protected void requestData() {
        for (AnimatorStartListener row : rows) {
            row.prepare();
        }
    }

    /** A tip the presenter gives the page. */
    public void onTipShown(String tip) {
        showToast(tip);
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showSuccess() {
        showToast(R.string.mobile_common_bec_operate_success);
    }
}
