package com.mm.lc.media.syvenix.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Record list adapter base: keeps the items, hands each row its item and the list's display
 * config, and applies new data through the subclass's diff callback.
 */
public abstract class BaseCommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<?, ?>> {

    protected List<T> items = new ArrayList<>();
    /** The same list as items, under the name other lists use. */
    public List<T> dataList = items;
    protected Object style;
    protected Object viewConfig;

    public void setStyle(Object style) {
        this.style = style;
        this.viewConfig = style;
    }

    /**
     * Replaces the items. The subclass's diff callback decides which rows are notified; an empty
     * result also calls the empty-state hooks.
     */
    public void replaceData(List<T> newData) {
        List<T> oldData = new ArrayList<>(items);
        List<T> copy = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(createDiffCallback(oldData, copy));
        items.clear();
        items.addAll(copy);
        result.dispatchUpdatesTo(this);
        if (items.isEmpty()) {
            onEmptyState();
            onDataReset();
        }
    }

    public void setData(List<T> newData) {
        replaceData(newData);
    }

    protected DiffUtil.Callback createDiffCallback(List<T> oldList, List<T> newList) {
        return new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition) == newList.get(newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return false;
            }
        };
    }

    protected void onEmptyState() {
    }

    protected void onDataReset() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<?, ?> holder, int position) {
        if (position >= 0 && position < items.size()) {
            ((BaseViewHolder<T, ?>) holder).bind(items.get(position));
        }
    }
}
