/*
 * Holder for rows of the preview adapter: a tap on the row reaches the adapter's child-click
 * listener with the current adapter position, each tap is logged by the Sensors Data click
 * tracker, and child views looked up by id are cached.
 */
package com.mm.lc.media.preview.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {
    View convertView;
    RecyclerView recyclerView;
    private SparseArray<View> views;

    public CommonRecyclerViewHolder(RecyclerView recyclerView, View itemView, CommonRecyclerViewAdapter.ItemChildClickListener listener) {
        super(itemView);
        this.recyclerView = recyclerView;
        this.convertView = itemView;
        this.views = new SparseArray<>();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // v is always itemView here, so the id check holds. The position is taken at tap
                // time and is RecyclerView.NO_POSITION (-1) when the row has none.
                if (v.getId() == itemView.getId() && listener != null) {
                    listener.onItemChildClick(CommonRecyclerViewHolder.this.recyclerView, itemView, getAdapterPosition());
                }
                // Logged even when listener is null.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // Looks up child views once and caches them by id.
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A lookup that finds nothing caches null, which counts as a miss next time, so the
            // search repeats.
            views.put(viewId, view);
        }
        // Unchecked cast; a wrong target type fails with ClassCastException at the caller.
        return (T) view;
    }
}
