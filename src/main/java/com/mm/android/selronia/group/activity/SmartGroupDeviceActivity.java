/*
 * Lets the user pick devices for a group from a list fetched from GroupDeviceRepository, preselect
 * the devices passed in, and return the chosen devices as the activity result. initParam reads the
 * product id, device id and preselected list. afterViewBind wires pull-to-refresh and the adapter,
 * then starts the first load. Each successful load refills the shared devices list, reapplies the
 * preselection and shows the list. Selection changes reported by the adapter, and the select-all
 * toggle, keep the select-all icon and the complete button in step. Tapping complete returns the
 * selected devices under "group_device_list".
 */
package com.mm.android.selronia.group.activity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.http.MessageFailureInterceptor;

import app.host.AccountManager;

import repository.GroupDeviceRepository;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.base.ui.LCActivity;
import com.lc.stl.http.HttpResponse;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupDeviceInfo;
import com.mm.android.selronia.group.adapter.SmartGroupDeviceAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * 设备批量控制
 */
public class SmartGroupDeviceActivity extends LCActivity {

    private TextView titleLcView;
    private TextView titleImsView;
    private SmartRefreshLayout refreshLayout;
    private View deviceListLayout;
    private ImageView selectAllView;
    private RecyclerView deviceRecyclerView;
    private View emptyView;
    private View networkErrorView;
    private TextView completeView;

    /**
     * Both ids come from the launching intent and may be null; loadGroupDevices sends "" in place
     * of null.
     */
    private String productId;
    private String deviceId;

    private SmartGroupDeviceAdapter adapter;
    /**
     * The same list instance is handed to the adapter in setupRecyclerView and is refilled in
     * place on each successful load, so the select-all handler and the adapter read the same
     * devices.
     */
    private final List<GroupDeviceInfo> devices = new ArrayList<>();
    /**
     * Devices selected before this screen opened; stays null when the extra is absent or
     * unreadable, and then no preselection is applied.
     */
    private List<GroupDeviceInfo> initialDevices = null;

    /**
     * Pull-to-refresh passes true, so the refresh layout's own indicator is used and no loading
     * dialog is shown.
     */
    private void onRefresh(RefreshLayout layout) {
        loadGroupDevices(true);
    }

    /**
     * showDeviceList, showNetworkError and showEmptyView each make exactly one of the list, empty
     * and error layouts visible, and show the complete button only with the list.
     */
    private void showDeviceList() {
        deviceListLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        completeView.setVisibility(View.VISIBLE);
    }

    private void onSelectionChanged() {
        refreshSelectAll();
        refreshCompleteButton();
    }

    private void showNetworkError() {
        deviceListLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        completeView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        deviceListLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        completeView.setVisibility(View.GONE);
    }

    /**
     * The button is enabled only when at least one device is selected; the null check covers calls
     * made before setupRecyclerView creates the adapter.
     */
    private void refreshCompleteButton() {
        if (adapter != null) {
            boolean enable = !adapter.getSelectedDevices().isEmpty();
            completeView.setEnabled(enable);
        }
    }

    /**
     * showProgress is true only for pull-to-refresh; false makes the callbacks show and dismiss
     * the loading dialog around the request instead.
     */
    private void loadGroupDevices(boolean showProgress) {
        // Without a current family the request is sent with an empty family id.
        String familyId = "";
        if (AccountManager.getInstance().getCurrentFamily() != null) {
            familyId = AccountManager.getInstance().getCurrentFamily().getFamilyId();
        }

        String productIdParam = productId != null ? productId : "";
        String deviceIdParam = deviceId != null ? deviceId : "";
        GroupDeviceRepository.getInstance().getGroupDevices(
                familyId,
                productIdParam,
                deviceIdParam,
                0L,
                0,
                new MessageFailureInterceptor<List<GroupDeviceInfo>>() {

                    @Override
                    public void onAfterCall() {
                        super.onAfterCall();
                        // A dialog load dismisses its dialog, while a pull-to-refresh load stops
                        // the refresh animation.
                        if (!showProgress) {
                            dismissLoading();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onBeforeCall() {
                        super.onBeforeCall();
                        if (!showProgress) {
                            showLoading();
                        }
                    }

                    @Override
                    public boolean onFailure(HttpResponse response) {
                        showNetworkError();
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<List<GroupDeviceInfo>> response) {
                        super.onSuccess(response);
                        List<GroupDeviceInfo> list = response.data();
                        // Null data shows the error view and empty data shows the empty view; in
                        // both cases devices and the adapter keep the previous contents.
                        if (list == null) {
                            showNetworkError();
                            return;
                        }
                        if (list.isEmpty()) {
                            showEmptyView();
                            return;
                        }
                        // Clearing and refilling in place keeps devices the same object that the
                        // adapter was given.
                        devices.clear();
                        devices.addAll(list);
                        adapter.refreshData(devices);

                        // 设置默认选中的设备
                        if (initialDevices != null) {
                            // Matches by device id, so the selection holds the freshly fetched
                            // objects. For example, initial [A, C] and fetched [A, B] select only
                            // A, and C is dropped. This runs on every successful load, including
                            // pull-to-refresh, so the selection goes back to the initial one.
                            List<GroupDeviceInfo> selected = new ArrayList<>();
                            for (GroupDeviceInfo selectedDevice : initialDevices) {
                                for (GroupDeviceInfo device : devices) {
                                    if (TextUtils.equals(device.getDeviceId(), selectedDevice.getDeviceId())) {
                                        selected.add(device);
                                    }
                                }
                            }
                            adapter.setSelectedDevices(selected);
                        }
                        // Both indicators are refreshed after the view switch because setting the
                        // selection here does not call onSelectionChanged in this code.
                        showDeviceList();
                        refreshSelectAll();
                        refreshCompleteButton();
                    }
                });
    }

    private void refreshSelectAll() {
        if (adapter != null) {
            // The icon shows all selected when the selected count equals the data count. For
            // example, 3 of 3 selected turns it on, and 2 of 3 turns it off.
            boolean selectAll = adapter.getSelectedDevices().size() == adapter.getData().size();
            selectAllView.setSelected(selectAll);
        }
    }

    private void setupRecyclerView() {
        adapter = new SmartGroupDeviceAdapter(deviceRecyclerView);
        adapter.setData(devices);
        // The adapter calls onSelectionChanged when the user toggles a row, keeping select-all and
        // complete in step.
        adapter.setListener(this::onSelectionChanged);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(layoutManager);
        deviceRecyclerView.setHasFixedSize(true);
        deviceRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);

        titleLcView = root.findViewById(R.id.tv_title_lc);
        titleImsView = root.findViewById(R.id.tv_title_ims);
        refreshLayout = root.findViewById(R.id.srl_group_device_list);
        deviceListLayout = root.findViewById(R.id.layout_device_list);
        selectAllView = root.findViewById(R.id.iv_select_all);
        deviceRecyclerView = root.findViewById(R.id.rv_group_device);
        emptyView = root.findViewById(R.id.layout_empty_view);
        networkErrorView = root.findViewById(R.id.layout_network_error);
        completeView = root.findViewById(R.id.tv_complete);

        root.findViewById(R.id.title_back).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        root.findViewById(R.id.btn_common_refresh).setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);

        if (AppConfig.getInstance().isImsApp()) {
            titleLcView.setVisibility(View.GONE);
            titleImsView.setVisibility(View.VISIBLE);
        } else {
            titleLcView.setVisibility(View.VISIBLE);
            titleImsView.setVisibility(View.GONE);
        }

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        setupRecyclerView();
        // The first load passes false, so a loading dialog is shown while it runs.
        loadGroupDevices(false);
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        productId = bundle.getString("productId");
        deviceId = bundle.getString("deviceId");
        // A failure to read the list is only logged, and initialDevices stays null.
        try {
            initialDevices = bundle.getParcelableArrayList("group_device_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_smart_group_device;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.iv_select_all || id == R.id.tv_select_all) {
            // The current icon state decides the action. If the icon is on, an empty list clears
            // the selection; otherwise every loaded device is selected.
            boolean selected = selectAllView.isSelected();
            List<GroupDeviceInfo> list = new ArrayList<>();
            if (!selected) {
                list.addAll(devices);
            }
            adapter.setSelectedDevices(list);
            refreshCompleteButton();
            refreshSelectAll();
        } else if (id == R.id.btn_common_refresh) {
            // The retry button on the error layout reloads with a loading dialog.
            loadGroupDevices(false);
        } else if (id == R.id.tv_complete) {
            Intent data = new Intent();
            // The selection is copied into an ArrayList because putParcelableArrayListExtra
            // requires one.
            data.putParcelableArrayListExtra("group_device_list", new ArrayList<>(adapter.getSelectedDevices()));
            setResult(RESULT_OK, data);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
