package com.lc.lib.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 缓存子控件查找结果的通用 ViewHolder，整行点击交给适配器的 OnItemClickListener。
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public CommonRecyclerViewHolder(RecyclerView recyclerView, View itemView, final CommonRecyclerViewAdapter<?> adapter) {
        super(itemView);
        this.convertView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.dispatchItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    /**
     * A holder around a view made elsewhere (a list's header, say), kept as it is: the layout id is
     * the list's item layout, which this view stands in for; a tap on it is an item click of the list
     * it is shown in (a header's is position 0).
     */
    public CommonRecyclerViewHolder(LayoutInflater inflater, View itemView, int layoutId) {
        super(itemView);
        this.convertView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getParent() instanceof RecyclerView
                        && ((RecyclerView) v.getParent()).getAdapter() instanceof CommonRecyclerViewAdapter) {
                    ((CommonRecyclerViewAdapter<?>) ((RecyclerView) v.getParent()).getAdapter()).dispatchItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
