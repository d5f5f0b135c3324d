/*
 * Builds one pager page per home group in getItem: the older-model page when DeviceNavigator says
 * so, otherwise a DeviceGroupContentFragment for the group's id and name. instantiateItem and
 * destroyItem keep position-keyed maps of the live pages and the group each page was built for.
 * After setGroups and notifyDataSetChanged, getItemPosition compares those groups with the new
 * list to keep or rebuild each page. reloadGroup and refreshGroup reach live pages through
 * getFragment.
 */
package com.mm.android.devicehomemodule.adpater;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lc.lib.helper.DeviceNavigator;
import com.lc.lib.p_home.DeviceGroupContentFragment;
import com.lc.lib.p_homeoldmodel.OlderModelDeviceGroupContentFragment;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.util.ArrayList;
import java.util.List;

import devicehome.view.DeviceHomeListView;

/**
 * 首页分组的分页：每个分组一页，页面为该分组的设备列表。刷新、加载更多交给当前页。
 */
public class GroupContentAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied. setGroups swaps it without notifying, so callers must call
     * notifyDataSetChanged afterwards.
     */
    private List<DHGroup> groups;
    /** 首页：当前页不存在时由它结束刷新 */
    private final DeviceHomeListView homeView;
    private final SparseArray<DeviceGroupContentFragment> fragments = new SparseArray<>();
    /** 各页创建时所示的分组 */
    private final SparseArray<DHGroup> pageGroups = new SparseArray<>();

    public GroupContentAdapter(List<DHGroup> groups, FragmentManager fragmentManager, DeviceHomeListView homeView) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.groups = groups == null ? new ArrayList<>() : groups;
        this.homeView = homeView;
    }

    public List<DHGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<DHGroup> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        DHGroup group = groups.get(position);
        if (DeviceNavigator.isOlderModel()) {
            // 长辈模式：旧版首页的分组页
            OlderModelDeviceGroupContentFragment page = new OlderModelDeviceGroupContentFragment();
            Bundle args = new Bundle();
            args.putLong("group_id", group.getGroupId());
            page.setArguments(args);
            return page;
        }
        return DeviceGroupContentFragment.newInstance(group.getGroupId(), group.getGroupName(), 0L, "");
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    /** 分组变化后该页重新创建；所在位置仍是同一分组（编号、名称未变）的页保留，其加载与下拉刷新照常结束 */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // indexOfValue matches by reference; a page not recorded here gives position -1, no group
        // and therefore POSITION_NONE.
        int index = fragments.indexOfValue((DeviceGroupContentFragment) object);
        int position = index < 0 ? -1 : fragments.keyAt(index);
        DHGroup shown = pageGroups.get(position);
        // Example: pages were built for groups (1, All) and (2, Home). After setGroups with (1,
        // All) and (3, Office), page 0 is kept and page 1 is rebuilt; renaming group 1 would
        // rebuild page 0 as well.
        if (shown != null && position < groups.size() && shown.getGroupId() == groups.get(position).getGroupId()
                && TextUtils.equals(shown.getGroupName(), groups.get(position).getGroupName())) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Only DeviceGroupContentFragment pages are recorded, so getFragment never returns any
        // other page. For those, reloadGroup falls back to the home view and refreshGroup does
        // nothing.
        if (item instanceof DeviceGroupContentFragment) {
            fragments.put(position, (DeviceGroupContentFragment) item);
            pageGroups.put(position, groups.get(position));
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Runs for pages the pager drops, such as those past its offscreen limit, so later lookups
        // at that position find no page.
        fragments.remove(position);
        pageGroups.remove(position);
        super.destroyItem(container, position, object);
    }

    /** 该位置已创建的页，没有时为 null */
    @Nullable
    public DeviceGroupContentFragment getFragment(int position) {
        return fragments.get(position);
    }

    /** 下拉刷新：该页重新拉取第一页设备 */
    public void reloadGroup(int position) {
        DeviceGroupContentFragment fragment = getFragment(position);
        if (fragment != null) {
            fragment.reload();
        } else if (homeView != null) {
            homeView.onRefresh();
        }
    }

    /** 上拉加载：该页拉取下一页设备 */
    public void refreshGroup(int position) {
        DeviceGroupContentFragment fragment = getFragment(position);
        if (fragment != null) {
            fragment.loadMore();
        }
    }
}
