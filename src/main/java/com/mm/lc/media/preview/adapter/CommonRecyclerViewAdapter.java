/*
 * Generic single-layout adapter for a RecyclerView: a subclass fills each row in convert, and the
 * adapter keeps the item list, inflates the one layout id and creates holders. getItemViewType
 * returns the layout id itself, which onCreateViewHolder inflates. Each holder receives the
 * listener held at the moment it is created. setItemChildClickListener therefore has to run before
 * rows are first built. setData replaces the list and refreshes all rows.
 */
package com.mm.lc.media.preview.adapter;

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
        // Zero would reach inflate as a layout resource, so it is rejected as soon as a view type
        // is asked for.
        if (layoutId == 0) {
            throw new RuntimeException("no layout id");
        }
        return layoutId;
    }

    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        // getItem does not check the index; a position outside items throws from List.get.
        convert(holder, getItem(position), position);
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals layoutId; attachToRoot false takes the parent's layout params but lets
        // RecyclerView attach the row.
        View convertView = LayoutInflater.from(context).inflate(viewType, parent, false);
        // The current listener is bound into the holder; changing it later does not reach holders
        // already created.
        return new CommonRecyclerViewHolder(recyclerView, convertView, itemChildClickListener);
    }

    public interface ItemChildClickListener {
        void onItemChildClick(ViewGroup parent, View view, int position);
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    public void setData(List<T> items) {
        // A non-empty list replaces the current one by reference. Null or empty input replaces it
        // with a new empty list.
        if (items != null && !items.isEmpty()) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        // Redraws every row at once, without item animations.
        notifyDataSetChanged();
    }
}
