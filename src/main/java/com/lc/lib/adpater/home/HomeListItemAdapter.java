/*
 * Shows a group's home device rows with the layouts HomeTemplateDispatch registers for each view
 * type. For each row, convert finds the template views (HomeItemContract) and calls bindItem with
 * the group, this adapter, the holder, the item, its column and its position. Passing the adapter
 * lets those views query selection, per-card state and message summaries here. An optional footer
 * takes one extra position after the data. expandAll flattens each parent's sub-items into the
 * list.
 */
package com.lc.lib.adpater.home;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.lib.dispatch.HomeTemplateDispatch;
import com.lc.lib.template.ext.ItemEntity;
import com.lc.lib.template.ext.ParentItemEntity;
import com.lc.message.bean.HomeSummaryElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.home.HomeDeviceRepository;
import contract.HomeItemContract;

/**
 * 首页设备列表适配器：每行按其类型使用模板登记的布局，布局里的模板视图（HomeItemContract）
 * 由本适配器交给它分组、行与位置后自行刷新。编辑模式下行可被勾选；页脚排在最后一行。
 */
public class HomeListItemAdapter extends BaseMultiItemQuickAdapter<ItemEntity, BaseViewHolder> {

    /** 页脚行的类型，不与任何模板的行类型相同 */
    private static final int TYPE_FOOTER = -1;

    private final long groupId;
    private final int deviceMode;
    private boolean editMode;
    private boolean unfoldAll;
    private View footerView;
    /** 选中的设备，键为 productId&deviceId */
    private final Set<String> selectedDevices = new HashSet<>();
    /** 各通道卡片的播放/封面状态，键为 deviceId&channelId&productId */
    private final Map<String, Integer> itemStateMap = new HashMap<>();
    /** 消息摘要，键为 productId_deviceId_channelId */
    private final Map<String, HomeSummaryElement> summaryMap = new HashMap<>();

    /**
     * registerViewTypes fills a map from view type to layout resource, and each entry becomes an
     * item type. Every ItemEntity's type must be one of these keys.
     */
    public HomeListItemAdapter(long groupId, int deviceMode, List<ItemEntity> data) {
        super(data);
        this.groupId = groupId;
        this.deviceMode = deviceMode;
        Map<Integer, Integer> viewTypes = new HashMap<>();
        HomeTemplateDispatch.INSTANCE.registerViewTypes(viewTypes);
        for (Map.Entry<Integer, Integer> entry : viewTypes.entrySet()) {
            addItemType(entry.getKey(), entry.getValue());
        }
    }

    public long getGroupId() {
        return groupId;
    }

    /** 卡片样式，DeviceMode 的 deviceModeType */
    public int getDeviceMode() {
        return deviceMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Also sets HomeDeviceRepository's edit mode. Leaving edit mode drops every selection, and the
     * whole list is rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        HomeDeviceRepository.INSTANCE.setEditMode(editMode);
        if (!editMode) {
            selectedDevices.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The key joins the ids with "&". Example: product "p1" and device "d1" give "p1&d1".
     */
    public boolean isItemSelected(String productId, String deviceId) {
        return selectedDevices.contains(productId + "&" + deviceId);
    }

    /**
     * remove returns false when the key was absent, and then it is added, so one call flips the
     * state. No notify is sent; the caller must refresh the row, for example with
     * refreshNotifyItemChanged.
     */
    public void toggleItemSelected(String productId, String deviceId) {
        String key = productId + "&" + deviceId;
        if (!selectedDevices.remove(key)) {
            selectedDevices.add(key);
        }
    }

    /** 所有设备是否都已展开（expandAll 之后） */
    public boolean isUnfoldAll() {
        return unfoldAll;
    }

    public Map<String, Integer> getItemStateMap() {
        return itemStateMap;
    }

    /**
     * Replaces the whole map. Null empties it.
     */
    public void setSummaryMap(Map<String, HomeSummaryElement> summaries) {
        summaryMap.clear();
        if (summaries != null) {
            summaryMap.putAll(summaries);
        }
        notifyDataSetChanged();
    }

    /**
     * This key uses "_". Example: "p1_d1_c1". Returns null when there is no summary.
     */
    public HomeSummaryElement getSummaryElement(String productId, String deviceId, String channelId) {
        return summaryMap.get(productId + "_" + deviceId + "_" + channelId);
    }

    public List<ItemEntity> getItems() {
        return getData();
    }

    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position);
    }

    /** 重新绑定每一行，使卡片按设备的最新状态显示 */
    public void refreshStatus() {
        notifyDataSetChanged();
    }

    /** 把每台设备的子行（通道、配件）插到它的主行之后 */
    public void expandAll() {
        // Builds a new list where each row is followed by its sub-items, and the contains checks
        // keep every row once. Example: [A (children a1, a2), a1, B] becomes [A, a1, a2, B]. A
        // second call leaves the order unchanged.
        List<ItemEntity> expanded = new ArrayList<>();
        for (ItemEntity item : mData) {
            if (expanded.contains(item)) {
                continue;
            }
            expanded.add(item);
            if (item instanceof ParentItemEntity) {
                for (ItemEntity child : ((ParentItemEntity) item).getSubItems()) {
                    if (!expanded.contains(child)) {
                        expanded.add(child);
                    }
                }
            }
        }
        // Refills mData in place, so the data list the base adapter holds sees the new rows.
        mData.clear();
        mData.addAll(expanded);
        unfoldAll = true;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer adds one position past what the base adapter counts.
        return super.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position is the data size, that is, right after the last data row, as long
        // as the base adapter shows no header of its own.
        if (footerView != null && position == mData.size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent. Detaching it from an earlier parent lets a new
            // holder add it without addView throwing.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The footer has no item. Passing it to super would look up a data item past the end of
        // the list.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemEntity item) {
        // The position is taken from the holder, so the column is worked out from the current
        // list.
        int position = helper.getAdapterPosition();
        for (HomeItemContract itemView : findItemViews(helper.itemView)) {
            itemView.bindItem(groupId, this, helper, item, columnIndexOf(position), position);
        }
    }

    /** 行在其所在网格行中的列号：从上一个占满整行的行之后起数 */
    private int columnIndexOf(int position) {
        // Counts the rows before this one back to the last full-width row (span 6 or more of 6) or
        // to the start. Example: row 0 is full-width and rows 1 to 3 are not. For position 3, i=2
        // gives 1, i=1 gives 2, and i=0 stops, so the column is 2.
        int column = 0;
        for (int i = position - 1; i >= 0; i--) {
            ItemEntity previous = getItem(i);
            if (previous == null || previous.getSpan(6) >= 6) {
                break;
            }
            column++;
        }
        return column;
    }

    /** 行布局的根视图，或其下第一层中实现 HomeItemContract 的各个模板视图（如设备标题与其通道卡片） */
    private static List<HomeItemContract> findItemViews(View row) {
        List<HomeItemContract> views = new ArrayList<>();
        if (row instanceof HomeItemContract) {
            views.add((HomeItemContract) row);
        } else if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof HomeItemContract) {
                    views.add((HomeItemContract) group.getChildAt(i));
                }
            }
        }
        return views;
    }
}
