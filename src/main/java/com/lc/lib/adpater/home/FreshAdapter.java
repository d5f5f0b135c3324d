/*
 * Shows advertisement entries as a two-column grid of images. Each bind loads the entry's picture
 * and reports an event when a picture URL is present. It then sizes the cell from the current
 * screen width and sets a tap handler that runs the entry's URL as an action and reports the event
 * again. Cell size is worked out again on every bind from the display metrics.
 */
package com.lc.lib.adpater.home;

import app.host.ServiceHub;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.AdvInfo;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;

public class FreshAdapter extends CommonRecyclerViewAdapter<AdvInfo> {

    public FreshAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fresh_item);
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, final AdvInfo item, int realPosition) {
        ImageView ll_img = holder.findViewById(R.id.img);

        // A null item loads an empty URL, so a recycled cell shows no picture instead of the
        // previous one.
        ServiceHub.get().loadImage(ll_img, (item == null) ? "" : item.getPicUrl());

        if (item != null && !item.getPicUrl().isEmpty()) {
            ServiceHub.get().reportEvent(item.getId(), "blank",item.getEventTrackData());
        }

        int width = context.getResources().getDisplayMetrics().widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 两列排列，宽高比 168:93
        params.width = ((int) (width - 39 * density)) / 2;
        params.height = 93 * params.width / 168;
        // Odd positions get a 5dp left margin and even ones a 5dp right margin, which leaves a
        // 10dp gap between the two columns.
        if (realPosition % 2 != 0) {
            params.leftMargin = (int)(5 * density);
        } else {
            params.rightMargin = (int)(5 * density);
        }
        holder.getConvertView().setLayoutParams(params);

        ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null entries show blank and do nothing on tap.
                if (item == null) {
                    return;
                }
                // This cast needs the adapter's context to be an Activity.
                ActionHelper.doAction((Activity) context, item.getUrl());
                ServiceHub.get().reportEvent(item.getId(), "blank",item.getEventTrackData());
            }
        });
    }
}
