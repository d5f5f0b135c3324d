/*
 * Row holder that forwards taps on the whole row to the adapter's child-click listener with the
 * row's current adapter position. It reports every tap to the Sensors Data click tracker and
 * caches child views found by id.
 */
package com.mm.lc.media.message.widget;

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
                // The listener is set on itemView, so v is itemView and the id check passes.
                // getAdapterPosition is read at tap time and is RecyclerView.NO_POSITION (-1)
                // while the row has no adapter position.
                if (v.getId() == itemView.getId() && listener != null) {
                    listener.onItemChildClick(CommonRecyclerViewHolder.this.recyclerView, itemView, getAdapterPosition());
                }
                // Tracking runs on every tap, whether or not a listener was given.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // Looks up child views once and caches them by id.
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id not in the row stores null, which reads back as a miss, so that id is searched
            // again on each call.
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
