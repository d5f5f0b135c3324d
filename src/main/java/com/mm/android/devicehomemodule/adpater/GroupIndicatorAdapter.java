/*
 * Binds the group list to tag views. Each bind sets the tag's name and marks it selected when its
 * position equals selectedIndex, and a click reports the group and its current position to the
 * listener. Callers fill the list that getGroups returns and must notify the adapter themselves;
 * setSelectedIndex redraws every tag.
 */
package com.mm.android.devicehomemodule.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicehomemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分组栏：每个分组一个标签，选中的标签高亮；点击标签交给监听者。
 */
public class GroupIndicatorAdapter extends RecyclerView.Adapter<GroupIndicatorAdapter.GroupHolder> {

    public interface OnGroupItemClickListener {
        void onGroupItemSelected(View view, DHGroup group, int index);
    }

    private final List<DHGroup> groups = new ArrayList<>();
    /**
     * Starts at 0, so the first tag shows as selected before any call; an index outside the list
     * highlights no tag.
     */
    private int selectedIndex;
    private OnGroupItemClickListener listener;

    public void setListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    public List<DHGroup> getGroups() {
        return groups;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_group_indicator_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        DHGroup group = groups.get(position);
        holder.name.setText(group.getGroupName());
        holder.name.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured at bind, because items can move after
            // binding. NO_POSITION, for a removed or not yet laid out item, is ignored.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onGroupItemSelected(v, groups.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_name);
        }
    }
}
