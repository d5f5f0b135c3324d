/*
 * Binds each time slice to a row that reads its start and end as zero-padded hours and minutes,
 * and reports taps on the row's delete button to the listener with the row's position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import common.BaseListAdapter;
import presenters.TimeSliceHelper;

/**
 * 时间段列表：每行显示“开始 - 结束”（时:分），行尾的删除按钮把该行位置交给监听者。
 */
public class TimeSliceAdapter extends BaseListAdapter<TimeSlice> {

    public TimeSliceAdapter(List<TimeSlice> data, Context context, OnItemClickListener listener) {
        super(data, context, listener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, but its text and click handler are set again below, so the row
        // shows only this position's slice.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.device_module_time_slice_item, parent, false);
        // The four numbers are read as start hour, start minute, end hour and end minute, so 8, 5,
        // 17 and 30 show as 08:05 - 17:30.
        int[] time = TimeSliceHelper.times(getItem(position));
        ((TextView) row.findViewById(R.id.time_slice_text)).setText(
                String.format("%02d:%02d - %02d:%02d", time[0], time[1], time[2], time[3]));
        row.findViewById(R.id.time_slice_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position goes into all three arguments, so the listener gets the same
                    // row index whichever one it reads.
                    listener.onItemChildClick(position, position, position);
                }
            }
        });
        return row;
    }
}
