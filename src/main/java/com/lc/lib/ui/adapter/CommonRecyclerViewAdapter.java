/*
 * Every row is inflated from the one layout id and filled by the subclass's convert with the item
 * at its position. Each holder is given this adapter, and a row tap comes back through
 * dispatchItemClick to the single OnItemClickListener, with the RecyclerView as parent.
 */
package com.lc.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局列表的通用适配器，子类在 convert 中填充每一行。
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    protected Context mContext;
    /** The same context; subclasses read it under either name. */
    protected Context context;
    protected LayoutInflater mInflater;
    protected RecyclerView recyclerView;
    protected int mLayoutId;
    /**
     * Never null through setData, which swaps in the caller's list itself rather than a copy.
     */
    protected List<T> data = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public CommonRecyclerViewAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLayoutId = layoutId;
    }

    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        // A null list becomes an empty one, and the whole list is redrawn.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Empties the list; the caller redraws. */
    public void clearData() {
        data = new ArrayList<T>();
    }

    /**
     * Same as setData, as is refreshData.
     */
    public void replaceData(List<T> list) {
        setData(list);
    }

    public void refreshData(List<T> list) {
        setData(list);
    }

    public T getItem(int position) {
        // A position outside 0 to size minus 1 throws from the list.
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row, while parent
        // still supplies its layout params.
        View view = mInflater.inflate(mLayoutId, parent, false);
        return new CommonRecyclerViewHolder(recyclerView, view, this);
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    void dispatchItemClick(View view, int position) {
        // Skips taps while the holder has no adapter position, such as on a row being removed.
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(recyclerView, view, position);
        }
    }
}
