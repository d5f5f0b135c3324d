package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.viewholder.ViewHolder;

/**
 * A list adapter over one row layout: each row's views are kept in its ViewHolder and bound by
 * convert. The list is the caller's own, so a change to it shows after notifyDataSetChanged.
 */
public abstract class ChannelListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected List<T> mList;
    private final int layoutId;

    public ChannelListAdapter(int layoutId, List<T> list, Context context) {
        this.layoutId = layoutId;
        this.mList = list;
        this.mContext = context;
    }

    /** The rows' items. */
    public List<T> getData() {
        return mList;
    }

    /** Shows these items instead (a copy of the list). */
    public void setData(List<T> list) {
        mList = new java.util.ArrayList<>(list);
    }

    /** Adds the items after the rows there are. */
    public void addData(List<T> list) {
        mList.addAll(list);
    }

    public void clearData() {
        mList.clear();
    }

    /** The rows are these items now. */
    public void updateData(List<T> list) {
        setData(list);
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    /** The holder a new row keeps as its tag. */
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, parent);
        return convertView;
    }
}
