/*
 * Lists the smart groups for the device passed in (productId, deviceId) and opens the edit page
 * for a tapped group or for a new one. initParam keeps the incoming bundle, initPresenter makes
 * the GroupControlListPresenter, bindView wires the title, list and add button, and afterViewBind
 * hands the bundle to the presenter and enables it. Results come back through the GroupControlView
 * callbacks. A GroupListChangedEvent enables the presenter again.
 */
package com.mm.android.selronia.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupControlInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.GroupListChangedEvent;

import selronia.control.GroupControlListPresenter;
import selronia.view.GroupControlView;

/**
 * 群控列表：设备（productId、deviceId）所在家庭的群组控制
 */
public class SmartGroupActivity extends LCActivity implements GroupControlView {

    private GroupControlListPresenter presenter;
    /**
     * Starts as an empty Bundle so the getString calls here never run on null; initParam replaces
     * it only with a non-null bundle.
     */
    private Bundle arguments = new Bundle();
    private LinearLayout groupList;
    private TextView emptyView;

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        if (bundle != null) {
            arguments = bundle;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_smart_group;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new GroupControlListPresenter(this);
        mPresenter = presenter;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        root.findViewById(R.id.title_back).setOnClickListener(v -> finish());
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.smart_group_title);
        groupList = root.findViewById(R.id.smart_group_list);
        emptyView = root.findViewById(R.id.smart_group_empty);
        root.findViewById(R.id.smart_group_add).setOnClickListener(v -> openGroupSetting(null));
    }

    /** The group's edit page; with no group, the page that creates one for this device's product. */
    private void openGroupSetting(GroupControlInfo group) {
        Intent intent = new Intent(this, SmartGroupSettingActivity.class);
        // Ids missing from the bundle go as empty strings; the group extra is added only when
        // editing, so its absence marks the create case.
        intent.putExtra("productId", arguments.getString("productId", ""));
        intent.putExtra("deviceId", arguments.getString("deviceId", ""));
        if (group != null) {
            intent.putExtra("group_control_info", group);
        }
        startActivity(intent);
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        presenter.initArguments(arguments);
        presenter.setEnabled(true);
    }

    /** A group was created, renamed or deleted on its edit page: the list is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListChanged(GroupListChangedEvent event) {
        // Makes the same setEnabled(true) call as afterViewBind; ThreadMode.MAIN delivers it on
        // the main thread whatever thread posted the event.
        presenter.setEnabled(true);
    }

    @Override
    public void showGroupControls(List<GroupControlInfo> groups) {
        // Rebuilds the whole list on each call; the list given must not be null, since isEmpty is
        // called on it. Each row's click handler captures its own group, so a tap opens that
        // group's edit page.
        groupList.removeAllViews();
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        for (GroupControlInfo group : groups) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_selronia_group, groupList, false);
            item.setText(group.getName());
            item.setOnClickListener(v -> openGroupSetting(group));
            groupList.addView(item);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        // When loading ends with no rows, the empty view is shown even if showGroupControls was
        // never called, for example when no list arrived.
        if (groupList.getChildCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGroupDetailById(long groupId) {
        // Both this and onGroupSaved only call setEnabled(false); the page shows no group detail
        // and handles no save itself.
        presenter.setEnabled(false);
    }

    @Override
    public void onGroupSaved(String name, long groupId, boolean success) {
        presenter.setEnabled(false);
    }
}
