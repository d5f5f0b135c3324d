/*
 * ListAdapter extension adding a long key per position and a view method with getView's
 * parameters.
 */
package ui.listadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ListItemAdapter extends ListAdapter{
    public long getItemKey(int position);
    public View getItemView(int position, View convertView, ViewGroup parent);
}
