/*
 * Backs a device picker for a smart group. CommonRecyclerViewAdapter holds the device list set by
 * refreshData, while this class keeps the chosen devices in its own list and convert marks each
 * row from it. A row tap goes through toggle, which flips that device, redraws all rows and tells
 * the listener; setSelectedDevices sets a starting selection without a callback.
 */
package com.mm.android.selronia.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a smart group can hold, each with a select mark; a tap toggles the device. Offline
 * devices are labelled. The listener hears each change the user makes.
 */
public class SmartGroupDeviceAdapter extends CommonRecyclerViewAdapter<GroupDeviceInfo> {
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Matched with List.remove and contains, which go by equals; GroupDeviceInfo as shown does not
     * override it, so a selection must hold the very objects in the shown list for rows to be
     * marked.
     */
    private final List<GroupDeviceInfo> selectedDevices = new ArrayList<>();
    private SelectionListener listener;

    public SmartGroupDeviceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_smart_group_device);
        setOnItemClickListener((parent, view, position) -> toggle(getItem(position)));
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<GroupDeviceInfo> devices) {
        setData(devices);
    }

    /**
     * Returns the live list, not a copy; changing it directly skips both the redraw and the
     * listener.
     */
    public List<GroupDeviceInfo> getSelectedDevices() {
        return selectedDevices;
    }

    /**
     * Replaces the selection without telling the listener.
     */
    public void setSelectedDevices(List<GroupDeviceInfo> devices) {
        selectedDevices.clear();
        if (devices != null) {
            selectedDevices.addAll(devices);
        }
        notifyDataSetChanged();
    }

    private void toggle(GroupDeviceInfo device) {
        // remove returns false when the device was not chosen, so one call unselects it or,
        // failing that, selects it; the list keeps the order in which devices were picked.
        if (!selectedDevices.remove(device)) {
            selectedDevices.add(device);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, GroupDeviceInfo item, int position) {
        ImageView selectImage = holder.findViewById(R.id.iv_select);
        TextView nameView = holder.findViewById(R.id.tv_group_device_name);
        TextView offlineView = holder.findViewById(R.id.tv_group_device_offline);
        selectImage.setVisibility(View.VISIBLE);
        selectImage.setSelected(selectedDevices.contains(item));
        nameView.setText(item.getName() != null ? item.getName() : "");
        offlineView.setVisibility(item.isOnline() ? View.GONE : View.VISIBLE);
    }
}
