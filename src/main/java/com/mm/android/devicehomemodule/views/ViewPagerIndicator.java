/*
 * Builds the home page's group bar: a horizontal list of group tabs backed by
 * GroupIndicatorAdapter, plus play-all and more buttons. The group list lives in the adapter, and
 * each mutator here edits it through getGroups and then refreshes the whole list. The adapter
 * keeps the selection, and getCurrentGroupInfo maps its index back to a group.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.util.List;

/**
 * 首页顶部的分组栏：分组标签（与分组页一一对应）、“全部播放”与“更多”按钮。
 */
public class ViewPagerIndicator extends LinearLayout {

    private final GroupIndicatorAdapter adapter = new GroupIndicatorAdapter();
    private RecyclerView groupList;
    private ImageView playAllImage;
    private ImageView moreFunctionImage;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_group_indicator, this);
        groupList = findViewById(R.id.group_list);
        groupList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        groupList.setAdapter(adapter);
        playAllImage = findViewById(R.id.play_all_image);
        moreFunctionImage = findViewById(R.id.more_function_image);
    }

    public void setGroupItemClickListener(GroupIndicatorAdapter.OnGroupItemClickListener listener) {
        adapter.setListener(listener);
    }

    /** “全部播放”与“更多”按钮的点击 */
    public void setListener(View.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by the clicked view's id.
        playAllImage.setOnClickListener(listener);
        moreFunctionImage.setOnClickListener(listener);
    }

    public void setGroups(List<DHGroup> groups) {
        // Passing null groups empties the bar.
        adapter.getGroups().clear();
        if (groups != null) {
            adapter.getGroups().addAll(groups);
        }
        adapter.notifyDataSetChanged();
    }

    public void clearGroups() {
        adapter.getGroups().clear();
        adapter.notifyDataSetChanged();
    }

    public void addGroup(DHGroup group) {
        adapter.getGroups().add(group);
        adapter.notifyDataSetChanged();
    }

    public List<DHGroup> getGroupList() {
        return adapter.getGroups();
    }

    /** 第一个 id 在给定列表中的分组；都不在时为第一个分组（“全部”） */
    public DHGroup findGroup(List<Long> groupIds) {
        List<DHGroup> groups = adapter.getGroups();
        for (DHGroup group : groups) {
            if (groupIds != null && groupIds.contains(group.getGroupId())) {
                return group;
            }
        }
        return groups.isEmpty() ? null : groups.get(0);
    }

    public void setSelectedIndex(int index) {
        adapter.setSelectedIndex(index);
        // Scrolling keeps the selected tab on screen.
        groupList.scrollToPosition(index);
    }

    public DHGroup getCurrentGroupInfo() {
        int index = adapter.getSelectedIndex();
        List<DHGroup> groups = adapter.getGroups();
        // An index outside the list, such as -1 or one left behind after the groups shrank, yields
        // null.
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    /** “全部”分组播放全部设备，其他分组播放本组 */
    public void setPlayAllImageResource(boolean allGroup) {
        playAllImage.setImageResource(allGroup ? R.drawable.home_icon_play_all : R.drawable.home_icon_play_group);
    }
}
