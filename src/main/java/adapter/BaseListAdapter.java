package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ChannelListAdapter;

/**
 * List adapter whose rows are one layout over a list it keeps itself; each row keeps a ViewHolder as
 * its tag, which caches the child views it has looked up.
 */
public abstract class BaseListAdapter<T> extends ChannelListAdapter<T> {

    public BaseListAdapter(Context context, int layoutId) {
        super(layoutId, new ArrayList<>(), context);
    }

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public void convert(app.viewholder.ViewHolder viewHolder, T item, int position, ViewGroup parent) {
        onBindViewHolder((ViewHolder) viewHolder, position);
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mList;
    }

    public void setItems(List<T> items) {
        mList.clear();
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends app.viewholder.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
