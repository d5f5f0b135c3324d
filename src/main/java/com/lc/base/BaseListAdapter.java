/*
 * List adapter base that keeps items in its own list and inflates rows from a layout id. Each
 * row's child views are cached in a holder stored as the row's tag. getView inflates only when no
 * recycled view is given and calls onViewHolderCreated once per new row. It then calls the
 * subclass's bindView with the position every time. Adding, clearing or replacing items notifies
 * the list to redraw.
 */
package com.lc.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private int layoutId;

    public static class ViewHolder {
        private BaseListAdapter adapter;
        private View itemView;
        /**
         * Maps a view id to the view found in this row. An id that was not found is cached as null
         * and searched again on the next call.
         */
        public SparseArray<View> views;

        public ViewHolder(BaseListAdapter adapter, View itemView) {
            this.adapter = adapter;
            this.itemView = itemView;
            this.views = new SparseArray();
        }

        /**
         * The callback runs only when the row is searched, not on cache hits, so it fits one-time
         * setup such as listeners. It runs even when the id is missing, with null. For example,
         * the first findView for an id searches and caches the view, and later calls return the
         * cached one.
         */
        public <T extends View> T findViewWithCallback(int id, ViewFoundCallback callback) {
            View view = (View) this.views.get(id);
            if (view == null) {
                view = this.itemView.findViewById(id);
                this.views.put(id, view);
                if (callback != null) {
                    callback.onViewFound(view);
                }
            }
            return (T) view;
        }

        public <T extends View> T findView(int id) {
            return findViewWithCallback(id, null);
        }
    }

    public interface ViewFoundCallback {
        void onViewFound(View view);
    }

    public abstract void bindView(ViewHolder viewHolder, int i);

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public BaseListAdapter(Context context, int layoutId) {
        this(context);
        this.layoutId = layoutId;
    }

    protected final void addAll(T[] items) {
        // Arrays.asList only wraps the array; addAll copies the elements into the adapter's own
        // list.
        this.items.addAll(Arrays.asList(items));
    }

    public void addItems(T... items) {
        // A null array adds nothing, but the list is still notified.
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /** Frees what the rows hold before a list is fetched again; an adapter that holds nothing keeps this. */
    public void release() {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing, so getViewType can receive null.
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter reports one view type unless getViewTypeCount is overridden, so a subclass
        // that returns other types must override it too.
        return getViewType(getItem(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the layout's root are
            // ignored. The layout can differ by position through getLayoutId.
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(position), null);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
            onViewHolderCreated(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    protected final Context getContext() {
        return this.context;
    }

    public int getViewType(T t) {
        return 0;
    }

    public int getLayoutId(int position) {
        return this.layoutId;
    }

    public void onViewHolderCreated(ViewHolder holder) {
    }

    public void setItems(T... items) {
        // Clears (one notify) and then adds (a second notify); a null array leaves the list empty.
        clearItems();
        addItems(items);
    }
}
