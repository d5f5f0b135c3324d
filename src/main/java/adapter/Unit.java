package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

import java.util.List;

/**
 * The detection time interval page's list: one row an interval in minutes, the selected one
 * marked. Nothing is selected until a value of the list or a position is chosen.
 */
public class Unit extends BaseAdapter {
    private final List<Integer> values;
    private final Context context;
    private int selectedPosition = -1;

    public Unit(List<Integer> values, Context context) {
        this.values = values;
        this.context = context;
    }

    /** Selects the row of that value; a value outside the list selects none. */
    public void setSelectedValue(int value) {
        setSelectedPosition(values.indexOf(value));
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Integer getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_time_interval, parent, false);
        ((TextView) view.findViewById(R.id.tv_interval)).setText(context.getString(R.string.device_manager_interval_minutes, values.get(position)));
        view.findViewById(R.id.iv_interval_selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
