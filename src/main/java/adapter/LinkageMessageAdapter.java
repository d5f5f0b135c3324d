/*
 * Backs the list of an alarm's linked recordings with the caller's own list, kept by reference and
 * never copied, so the caller's changes show after notifyDataSetChanged. The icon's click only
 * reports the row position, so the listener looks up the item itself, for example through
 * getData().
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.message.bean.UniLinkageMessageInfo;
import com.mm.android.messagemodule.R;

import java.util.List;

import dateutil.DateUtils;

/**
 * The linked recordings of an alarm: each row the linked channel's name and time; its icon opens
 * that channel (OnChildClickListener), the row itself plays the recording (the list's item click).
 */
public class LinkageMessageAdapter extends BaseAdapter {
    public interface OnChildClickListener {
        void onChildClick(int position);
    }

    private final int layoutRes;
    private final List<UniLinkageMessageInfo> data;
    private final Context context;
    private final OnChildClickListener listener;

    public LinkageMessageAdapter(int layoutRes, List<UniLinkageMessageInfo> data, Context context, OnChildClickListener listener) {
        this.layoutRes = layoutRes;
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    public List<UniLinkageMessageInfo> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and getItem is never reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public UniLinkageMessageInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the name, time and click handler are all set again
        // below, so nothing from its earlier item remains.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        UniLinkageMessageInfo item = getItem(position);
        ((TextView) row.findViewById(R.id.linkage_item_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.linkage_item_time)).setText(DateUtils.format(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // The handler is set again on each bind, so a recycled row reports its current position;
        // the listener must be non-null by the time a click arrives.
        row.findViewById(R.id.icon_view).setOnClickListener(v -> listener.onChildClick(position));
        return row;
    }
}
