/*
 * Base adapter for a RecyclerView whose rows all use one layout: subclasses implement convert to
 * fill a row, and the adapter owns the item list, inflates rows and builds holders. The layout id
 * is returned as the view type and then inflated in onCreateViewHolder, so it must be a real
 * layout resource. The child-click listener is handed to each holder when the holder is created.
 * It must therefore be set before the first rows are built; holders made earlier keep the old
 * value, possibly null. setData swaps the list and redraws every row.
 */
package com.mm.lc.media.message.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    protected int layoutId;
    protected Context context;
    protected List<T> items;
    protected RecyclerView recyclerView;
    protected ItemChildClickListener itemChildClickListener;

    public CommonRecyclerViewAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.layoutId = layoutId;
        this.items = new ArrayList<>();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A zero id fails fast here, because the view type is later passed straight to inflate as
        // a layout resource.
        if (layoutId == 0) {
            throw new RuntimeException("no layout id");
        }
        return layoutId;
    }

    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        // Position comes from RecyclerView and must be within items; getItem does no bounds check,
        // so List.get throws for a stale index.
        convert(holder, getItem(position), position);
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always layoutId from getItemViewType. Passing the parent with attachToRoot
        // false applies its layout params but leaves adding the row to RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(viewType, parent, false);
        // The listener value is read now and fixed for this holder's lifetime, even when the
        // holder is recycled.
        return new CommonRecyclerViewHolder(recyclerView, convertView, itemChildClickListener);
    }

    public interface ItemChildClickListener {
        void onItemChildClick(ViewGroup parent, View view, int position);
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    /** The row tap listener under the name the landscape lists set it by. */
    public void setOnItemClickListener(ItemChildClickListener listener) {
        setItemChildClickListener(listener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<T> items) {
        // Non-empty input is kept by reference, not copied. Null or empty input replaces the current
        // list with a new empty one.
        if (items != null && !items.isEmpty()) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        // Full refresh with no per-item change events, so no item animations run.
        notifyDataSetChanged();
    }
}
