package common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items that the page replaces (clearData, addData) and then
 * refreshes; a tap on a row's own control reaches the listener with the row's position.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public interface OnItemClickListener {
        /** The row's parent position, its data position and the position the control acts on. */
        void onItemChildClick(int parent, int dataPosition, int position);
    }

    protected final List<T> data;
    protected final Context context;
    protected final OnItemClickListener listener;

    public BaseListAdapter(List<T> data, Context context, OnItemClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    public void clearData() {
        data.clear();
    }

    /** A null list adds nothing. */
    public void addData(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
