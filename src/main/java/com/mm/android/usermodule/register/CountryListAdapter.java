/*
 * Backs a list of country names and paints one row blue, chosen either by name or by position. A
 * non-empty selected name always wins over the position, so setSelectedPosition has no visible
 * effect while a name is set. Each setter and updateData calls notifyDataSetChanged, so the rows
 * repaint at once.
 */
package com.mm.android.usermodule.register;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.entity.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区列表：每行一个名称，选中的一行高亮。
 */
public class CountryListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<CountryInfo.CountryBean> countries;
    /**
     * -1 matches no position, so no row is highlighted by position until one is set.
     */
    private int selectedPosition = -1;
    private String selectedName;

    public CountryListAdapter(Context context, List<CountryInfo.CountryBean> countries) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 rather than failing; updateData
        // applies the same rule.
        this.countries = countries != null ? countries : new ArrayList<>();
    }

    public void updateData(List<CountryInfo.CountryBean> countries) {
        this.countries = countries != null ? countries : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public CountryInfo.CountryBean getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and the cast requires the item layout's root to be
        // a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.user_module_item_country, parent, false));
        String name = getItem(position).getName();
        view.setText(name);
        // Example: with selectedName "X", only rows named "X" are highlighted, whatever
        // selectedPosition is; with no name, only the row at selectedPosition is. Other rows are
        // reset to black, which matters because a recycled view keeps its previous colour.
        boolean selected = !TextUtils.isEmpty(selectedName) ? TextUtils.equals(selectedName, name) : position == selectedPosition;
        view.setTextColor(selected ? 0xFF1E88E5 : Color.BLACK);
        return view;
    }
}
