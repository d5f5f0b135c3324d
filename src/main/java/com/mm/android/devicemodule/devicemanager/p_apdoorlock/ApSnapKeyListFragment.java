/*
 * Shows a device's quick-unlock keys in a pull-to-refresh list and forwards user actions to a
 * SnapKeyPresenter. Views are found and wired in bindView. afterViewBind then has the presenter
 * read the activity's intent and makes a delayed call on the refresh layout. Refresh, load-more,
 * item taps and the obtain button each forward to one presenter method. Results are shown through
 * showItems, showEmptyView, finishRefreshing and showErrorMessage. Screens launched through
 * startActivityForClass report back in onActivityResult, which hands an obtained key or a reset
 * record id to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import refresh.RefreshLayout;

import adapter.AnimatorEndListener;

import app.device.view.SnapKeyView;
import app.device.view.UnlockListView;

import presenters.SnapKeyPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.views.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import errors.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter field from BaseManagerFragment is typed T, and createPresenter stores an unchecked
 * cast there. At runtime that cast is checked only against SnapKeyView, the erasure of T.
 */
public class ApSnapKeyListFragment<T extends SnapKeyView> extends BaseManagerFragment<T>
        implements UnlockListView, View.OnClickListener,
        CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {

    /**
     * The tip for an empty list; only showEmptyView changes its visibility.
     */
    public TextView nullTipView;
    public CommonTitle commonTitle;
    private ListView keyListView;
    /**
     * The adapter behind keyListView; it starts with an empty list and showItems replaces its
     * items.
     */
    private AnimatorEndListener keyAdapter;
    private Button obtainButton;
    protected SmartRefreshLayout refreshLayout;

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        nullTipView = root.findViewById(R.id.tv_snapkey_null);
        obtainButton = root.findViewById(R.id.btn_obtain_snapkey);
        obtainButton.setOnClickListener(this);
        keyListView = root.findViewById(R.id.listView);
        keyListView.setOnItemClickListener(this);
        // Both method references are handed to the refresh layout. Each handler ignores the
        // RefreshLayout it receives and only forwards to the presenter.
        refreshLayout.K((this::onRefreshRequested));
        refreshLayout.J(this::onLoadMoreRequested);
        keyAdapter = new AnimatorEndListener(new ArrayList<>(), getActivity());
        keyListView.setAdapter(keyAdapter);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void showErrorMessage(int errorCode) {
        // The error code is turned into display text with the activity as context, so the fragment
        // must be attached.
        showToast(ErrorMessages.getMessage(errorCode, getActivity()));
    }

    @Override
    public void showItems(List<IApSnapKeyItem> items) {
        // The whole item list is replaced rather than appended to, and then the ListView is
        // notified to redraw.
        keyAdapter.setItems(items);
        keyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean visible) {
        // Showing the tip leaves the refresh layout untouched, while hiding it also calls G(true)
        // on the layout first.
        if (visible) {
            nullTipView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.G(true);
            nullTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendValidCode(boolean isPhone) {
        // isPhone picks which of two hint keys is passed to Logger; true gives the phone variant.
        Logger.showValidCodeHint(getActivity(), isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
    }

    @Override
    public void finishRefreshing() {
        // refreshLayout is null until initViews runs. Only the Refreshing and Loading states lead
        // to a call; any other state leaves the layout as is.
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
        // Only action 0 finishes the host activity; every other value is ignored.
        switch (action) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        // loadInitialData uses refreshLayout, so initViews must already have set it by this point.
        loadInitialData();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        initViews(root);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the clicked row's position is passed to the presenter; the analytics call that
        // follows does not change behaviour.
        presenter.onItemSelected(position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected View createTitleBar(View root) {
        // The title view is returned as the fragment's title bar, and its clicks come to this
        // fragment through OnTitleClickListener.
        commonTitle = (CommonTitle) root.findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0,
                R.string.device_manager_snap_key);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    protected void loadInitialData() {
        // The presenter takes its input from the host activity's intent, and finishRefreshing then
        // closes any refresh or load already under way.
        presenter.loadFromIntent(getActivity().getIntent());
        finishRefreshing();
        // new Handler() binds to the calling thread's looper, so G(false) and then j() run on that
        // thread about 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.G(false);
                refreshLayout.j();
            }
        }, 200);

    }

    @Override
    public void createPresenter() {
        presenter = (T) new SnapKeyPresenter<>(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_ap_snap_key_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled screen changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 carries the obtained key under SNAP_KEY_INFO, which is the extra
                // ApSnapKeyWaitingFragment sets after a successful obtain.
                case 1: {
                    ApSnapKeyInfo snapKeyInfo = (ApSnapKeyInfo)
                            data.getSerializableExtra("SNAP_KEY_INFO");
                    presenter.onSnapKeyObtained(snapKeyInfo);
                    break;
                }
                case 2: {
                    // Request code 2 carries the reset record id; a missing extra reads as 0.
                    long recordId = data.getLongExtra("AP_SNAP_KEY_INFO_RECORD_ID", 0);
                    presenter.onSnapKeyReset(recordId);
                    break;
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The id check filters the views that reach this listener. Tracking runs for every click,
        // whether or not it matched.
        if (v.getId() == R.id.btn_obtain_snapkey) {
            obtainSnapKey();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void obtainSnapKey() {
        presenter.obtainSnapKey();
    }

    @Override
    public void startActivityForClass(Intent intent, Class cls, int code) {
        // The caller's intent is reused with its component set to cls. The request code comes back
        // to onActivityResult, where only 1 and 2 are acted on.
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, code);
    }

    @Override
    public void onDestroy() {
        // The valid-code hint is dismissed while getActivity is still reachable, before the base
        // class tears down.
        Logger.dismissValidCodeHint(getActivity());
        super.onDestroy();
    }
}
