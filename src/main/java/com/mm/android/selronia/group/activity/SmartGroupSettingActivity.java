/*
 * Creates a group control when no GroupControlInfo is passed, or edits an existing one. It
 * collects a name and a list of devices and submits them through GroupControlEditPresenter. The
 * name is edited in GroupNameEditDialog or in SmartGroupNameActivity, depending on AppConfig.
 * Devices come back from SmartGroupDeviceActivity through onActivityResult, and the device picker
 * is reachable only in create mode. Every accepted name or device change sets hasChanges, which
 * makes back ask before discarding. updateCompleteButton is called after each change to enable or
 * disable submitting.
 */
package com.mm.android.selronia.group.activity;

import selronia.view.SelroNiaView;

import selronia.view.GroupDeviceView;

import selronia.control.GroupControlEditPresenter;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import config.AppConfig;

import screen.ScreenUtils;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.base.BaseActivity;
import com.lc.base.BaseDialogFragment;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupControlInfo;
import com.mm.android.selronia.entity.GroupDeviceInfo;
import com.mm.android.selronia.group.dialog.GroupNameEditDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 智能群控编辑页面
 * <p>
 * if groupControlInfo为空 则为创建页面
 */
public class SmartGroupSettingActivity extends BaseActivity<GroupDeviceView> implements SelroNiaView {

    private TextView titleLcView;
    private TextView titleImsView;
    private TextView groupNameView;
    private RecyclerView deviceRecyclerView;
    private TextView addDeviceView;
    private TextView completeView;

    /**
     * A null value means create mode. It also selects the title, whether the add-device entry is
     * shown, and whether complete creates or updates.
     */
    private GroupControlInfo groupControlInfo;

    private GroupDeviceAdapter deviceAdapter;
    private GroupNameEditDialog nameDialog;

    private String productId;
    private String deviceId;

    /**
     * Set once a name or device list is accepted and never cleared here; when set, back opens the
     * discard dialog instead of leaving.
     */
    private boolean hasChanges = false;
    private View rootView;

    /**
     * Cancel carries no action. The highlighted exit button calls onDiscardConfirmed, which closes
     * the screen without saving.
     */
    private void showDiscardDialog() {
        ArrayList<CommonDialogBtnInfo> infos = new ArrayList<>();
        CommonDialogBtnInfo.Companion companion = CommonDialogBtnInfo.Companion;
        infos.add(companion.createNormalButton(getString(R.string.common_cancel), null));
        infos.add(companion.createHighlightButton(getString(R.string.device_manager_exit), this::onDiscardConfirmed));
        DialogHelper.show(this, builder -> buildDiscardDialog(infos, builder));
    }

    private void updateTitleView() {
        if (AppConfig.getInstance().isImsApp()) {
            titleLcView.setVisibility(View.GONE);
            titleImsView.setVisibility(View.VISIBLE);
            titleImsView.setText(R.string.smart_rules_group_control_settings);
        } else {
            titleLcView.setVisibility(View.VISIBLE);
            titleImsView.setVisibility(View.GONE);
            // Only the non-IMS title depends on the mode; the IMS title is the same for create and
            // edit.
            if (groupControlInfo != null) {
                titleLcView.setText(R.string.intelligent_edit_group);
            } else {
                titleLcView.setText(R.string.intelligent_create_group);
            }
        }
    }

    private void setupDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(layoutManager);
        deviceRecyclerView.setHasFixedSize(true);
        deviceAdapter = new GroupDeviceAdapter(deviceRecyclerView);
        // In edit mode the list starts from the group's devices; in create mode it starts empty
        // until a picker result arrives.
        if (groupControlInfo != null && groupControlInfo.getDevices() != null) {
            deviceAdapter.setData(groupControlInfo.getDevices());
        }
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    private void showNameEditDialog() {
        // The dialog is built once and then reused, so the initial text passed here is the name
        // shown the first time it opens.
        if (nameDialog == null) {
            nameDialog = new GroupNameEditDialog(new GroupNameEditDialog.NameEditListener() {
                @Override
                public void onNameConfirmed(@NonNull String name) {
                    SmartGroupSettingActivity.this.groupNameView.setText(name);
                    nameDialog.dismissAllowingStateLoss();
                    updateCompleteButton();
                    hasChanges = true;
                }

                @Override
                public void cancel() {
                    nameDialog.dismissAllowingStateLoss();
                }
            }, groupNameView.getText().toString());
        }
        nameDialog.show(getSupportFragmentManager(), "GroupNameEditDialog");
    }

    /**
     * Returns null where the Kotlin callback expects Unit.
     */
    private Unit onDiscardConfirmed(BaseDialogFragment baseDialogFragment) {
        finish();
        return null;
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);

        mIStatusBar = initStatusBar();
        rootView = getWindow().getDecorView();
        updateTitleView();

        if (groupControlInfo != null) {
            if (groupControlInfo.getName() != null) {
                groupNameView.setText(groupControlInfo.getName());
            }
            // Edit mode hides the device picker, so only the name can change there.
            addDeviceView.setVisibility(View.GONE);
        } else {
            addDeviceView.setVisibility(View.VISIBLE);
        }
        addDeviceView.setText("+ " + getString(R.string.smart_scene_select_device));

        setupDeviceList();
        View parent = root.findViewById(R.id.parent);
        if (parent != null && parent.getViewTreeObserver() != null) {
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // When the visible frame's bottom is more than 260 below the decor view's
                    // height, the dialog is told the keyboard is showing. This code never reports
                    // it as hidden.
                    if (rootView != null) {
                        int mainHeight = rootView.getHeight();
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // 软键盘弹出
                        if (mainHeight - r.bottom > 260) {
                            if (nameDialog != null) {
                                nameDialog.setKeyboardHidden(false);
                            }
                        }
                    }
                }
            });
        }
        updateCompleteButton();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        root.findViewById(R.id.title_back).setOnClickListener(this);
        titleLcView = root.findViewById(R.id.tv_title_lc);
        titleImsView = root.findViewById(R.id.tv_title_ims);
        groupNameView = root.findViewById(R.id.tv_group_control_name);
        deviceRecyclerView = root.findViewById(R.id.rv_device_list);
        addDeviceView = root.findViewById(R.id.add_device_tv);
        completeView = root.findViewById(R.id.tv_complete);

        root.findViewById(R.id.layout_group_control_name).setOnClickListener(this);
        addDeviceView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        // Both ids default to "" and are only forwarded to the device picker.
        productId = bundle.getString("productId", "");
        deviceId = bundle.getString("deviceId", "");
        // An absent extra gives null, which puts the screen in create mode.
        groupControlInfo = (GroupControlInfo) bundle.getSerializable("group_control_info");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_smart_group_setting;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        mPresenter = new GroupControlEditPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10012 is the name screen. A non-empty returned name replaces the shown one and
        // marks the screen as changed.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("group_control_name");
            if (!TextUtils.isEmpty(name)) {
                groupNameView.setText(name);
                updateCompleteButton();
                hasChanges = true;
            }
        } else if (requestCode == 10011 && resultCode == RESULT_OK) {
            // Request 10011 is the device picker. Its list replaces the adapter data, and the
            // screen is marked as changed even if the selection is the same.
            List<GroupDeviceInfo> devices = data.getParcelableArrayListExtra("group_device_list");
            deviceAdapter.refreshData(devices);
            updateCompleteButton();
            hasChanges = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            showDiscardDialog();
            return;
        }
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat clicks are dropped but still tracked, so each path tracks the click exactly
        // once.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.layout_group_control_name) {
            if (AppConfig.getInstance().isNameDialogEnabled()) {
                showNameEditDialog();
            } else {
                Intent intent = new Intent(this, SmartGroupNameActivity.class);
                intent.putExtra("group_control_name", groupNameView.getText().toString());
                startActivityForResult(intent, 10012);
            }
        } else if (id == R.id.add_device_tv) {
            Intent intent = new Intent(this, SmartGroupDeviceActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("deviceId", deviceId);
            intent.putParcelableArrayListExtra("group_device_list", new ArrayList<>(deviceAdapter.getData()));
            startActivityForResult(intent, 10011);
        } else if (id == R.id.tv_complete) {
            // With no devices, the click only re-disables the button.
            if (deviceAdapter == null || deviceAdapter.getData() == null || deviceAdapter.getData().isEmpty()) {
                updateCompleteButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // More than 24 devices are refused with a toast. For example, 25 devices block
            // submitting, while 24 go through.
            if (deviceAdapter.getData().size() > 24) {
                showToast(R.string.smart_rules_group_control_device_limit);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            String name = groupNameView.getText().toString();

            // Create sends the name and the chosen devices. Update sends the group id, the new
            // name and an empty device list.
            if (groupControlInfo == null) {
                createGroup(name, deviceAdapter.getData());
            } else {
                updateGroup(groupControlInfo.getGroupControlId(), name);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void createGroup(String name, List<GroupDeviceInfo> devices) {
        if (mPresenter != null) {
            mPresenter.showGroupDevices(name, devices);
        }
    }

    private void updateGroup(Long groupControlId, String name) {
        if (mPresenter != null && groupControlId != null) {
            // A null group id skips the update silently.
            mPresenter.showDeviceSelection(groupControlId, name, new ArrayList<>());
        }
    }

    private Unit buildDiscardDialog(ArrayList<CommonDialogBtnInfo> infos, CommonDialogBuilder builder) {
        builder.setTitle(this.getString(R.string.common_notice))
                .setMessage(this.getString(R.string.device_manager_not_saved_tip))
                .setButtons(infos);
        return null;
    }

    private void updateCompleteButton() {
        String name = groupNameView.getText().toString();
        // Complete is disabled when the name is empty or equals the placeholder string, when there
        // are no devices, or in edit mode when the name still equals the original. For example,
        // editing "Hall" keeps it disabled until it is renamed, say to "Hall 2".
        boolean disable = TextUtils.isEmpty(name) || name.equals(getString(R.string.smart_scene_please_enter_scene_name))
                || deviceAdapter.getData() == null || deviceAdapter.getData().isEmpty()
                || (groupControlInfo != null && name.equals(groupControlInfo.getName()) && !name.equals(getString(R.string.smart_scene_please_enter_scene_name)));
        completeView.setEnabled(!disable);
    }

    /**
     * Rows are read-only: the select icon and offline label are hidden, and a null name shows as
     * empty text.
     */
    private static class GroupDeviceAdapter extends CommonRecyclerViewAdapter<GroupDeviceInfo> {

        public GroupDeviceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_smart_group_device);
        }

        @Override
        public void convert(CommonRecyclerViewHolder holder, GroupDeviceInfo item, int position) {
            ImageView selectImage = (ImageView) holder.findViewById(R.id.iv_select);
            TextView tvDeviceName = (TextView) holder.findViewById(R.id.tv_group_device_name);
            TextView onlineTv = (TextView) holder.findViewById(R.id.tv_group_device_offline);
            selectImage.setVisibility(View.GONE);
            tvDeviceName.setText(item.getName() != null ? item.getName() : "");
            onlineTv.setVisibility(View.GONE);
        }
    }
}
