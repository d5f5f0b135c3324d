/*
 * Highlighting goes by equals, so a row counts as selected when its clarity equals the stored one,
 * even if it is a different object.
 */
package com.mm.lc.media.preview.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity;
import com.mm.lc.media.preview.R;

/**
 * 清晰度列表：每项显示清晰度名称，当前选中项高亮
 */
public class ResolutionAdapter extends CommonRecyclerViewAdapter<StreamClarity> {

    private StreamClarity selectedClarity;

    public ResolutionAdapter(RecyclerView recyclerView, int layoutId, StreamClarity selected) {
        super(recyclerView, layoutId);
        this.selectedClarity = selected;
    }

    /**
     * Only the stored choice changes; rows already shown keep their highlight until they are bound
     * again.
     */
    public void setSelectedClarity(StreamClarity clarity) {
        this.selectedClarity = clarity;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, StreamClarity item, int position) {
        TextView name = holder.findViewById(R.id.tv_resolution_name);
        name.setText(item.getName());
        // With no selection (null), no row is highlighted, because equals with null is false.
        name.setSelected(item.equals(selectedClarity));
    }
}
