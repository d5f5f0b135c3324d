/*
 * Shows a doorbell's rings from the caller's list and keeps the checked state on the RingsInfo
 * objects themselves, so the caller's list holds the pick. Each row's click handler is made when
 * the row is bound. It moves the check to its ring, redraws the list and then reports the ring.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;

import java.util.List;

/**
 * The doorbell's rings, one row each ("Ring 1", ...), the picked one checked. A tap on a row
 * checks it alone and tells the listener.
 */
public class RingListAdapter extends BaseAdapter {

    /** Told of the ring the user picked. */
    public interface OnRingSelectListener {
        void onRingSelected(RingsInfo info);
    }

    private final int layoutId;
    private final List<RingsInfo> rings;
    private final Context context;
    private final OnRingSelectListener listener;

    public RingListAdapter(int layoutId, List<RingsInfo> rings, Context context, OnRingSelectListener listener) {
        this.layoutId = layoutId;
        this.rings = rings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public RingsInfo getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        final RingsInfo ring = getItem(position);
        CheckedTextView name = view.findViewById(R.id.select_item_name);
        // The number shown is the ring's own index from RingsInfo, not the row position.
        name.setText(context.getString(R.string.device_manager_ring_name, ring.getIndex()));
        name.setChecked(ring.isChecked());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RingsInfo info : rings) {
                    // Matched by identity, so only this object stays checked, even if another
                    // entry is equal to it.
                    info.setChecked(info == ring);
                }
                // The list is redrawn before the listener is told, so the checkmark already shows
                // the pick when it reacts.
                notifyDataSetChanged();
                listener.onRingSelected(ring);
            }
        });
        return view;
    }
}
