/*
 * Lists unlock records in a pull-to-refresh ListView backed by an UnlockRecordPresenter. The
 * refresh and load-more handlers forward to the presenter, which takes its input from the host
 * activity's intent after the view is bound. Results are shown through showRecords, showEmptyView,
 * finishRefreshing and showToast(int). Each error code is turned into display text by
 * ErrorMessages.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import refresh.RefreshLayout;

import adapter.CacheKeys;

import app.device.view.PreviewView;
import app.device.view.UnlockRecordView;

import errors.ErrorMessages;

import presenters.UnlockRecordPresenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.entity.ApUnlockRecordInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

public class ApUnLockRecordFragment<T extends PreviewView> extends BaseManagerFragment<T>
        implements UnlockRecordView, CommonTitle.OnTitleClickListener {

    public TextView emptyView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * The adapter behind the list; it starts empty and showRecords replaces its items.
     */
    private CacheKeys recordAdapter;

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        emptyView = root.findViewById(R.id.tv_unlock_null);
        ListView listView = root.findViewById(R.id.listView);
        refreshLayout.K((this::onRefreshRequested));
        refreshLayout.J(this::onLoadMoreRequested);
        recordAdapter = new CacheKeys(new ArrayList<>(), getActivity());
        listView.setAdapter(recordAdapter);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void showRecords(List<ApUnlockRecordInfo> records) {
        // All rows are replaced by the given list. An empty list leaves the ListView blank, and
        // emptyView is toggled separately by showEmptyView.
        recordAdapter.setItems(records);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean visible) {
        // Hiding the empty tip also calls G(true) on the refresh layout; showing it does not.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.G(true);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishRefreshing() {
        // Unlike the key list, this method first dismisses any loading indicator. States other
        // than Refreshing and Loading leave the layout alone.
        dismissLoading();
        if (refreshLayout != null) {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.r();
            } else if (refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.m();
            }
        }
    }

    @Override
    public void onExitResult(int action) {
        // Only action 0 closes the activity; any other value is ignored.
        switch (action) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        loadInitialData();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        initViews(root);
    }

    @Override
    protected View createTitleBar(View root) {
        CommonTitle commonTitle = root.findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_unlock_record);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    public void createPresenter() {
        // This is an unchecked cast; at runtime it is checked only against PreviewView, the
        // erasure of T.
        presenter = (T) new UnlockRecordPresenter<>(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_ap_unlock_record;
    }

    /**
     * This overload takes an error code, maps it to text with the activity as context, and
     * forwards the text to the other showToast overload.
     */
    @Override
    public void showToast(int errorCode) {
        showToast(ErrorMessages.getMessage(errorCode, getActivity()));
    }

    protected void loadInitialData() {
        // The presenter reads the activity's intent, and any running refresh or load is then
        // closed. The delayed layout calls run about 200 ms later on the calling thread's looper,
        // in the order j() then G(false).
        presenter.loadFromIntent(getActivity().getIntent());
        finishRefreshing();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.j();
                refreshLayout.G(false);
            }
        }, 200);
    }
}
