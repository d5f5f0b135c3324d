package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.business.helper.CountryHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;

import java.util.List;

/**
 * The time zone page's list of cities: each row shows the city and its zone ("UTC+08:00"), and the
 * selected row is marked. The list shown can be swapped for a filtered one (setDataList); the
 * selection is a position in the list shown.
 */
public class CityListAdapter extends BaseAdapter {
    private final int layoutRes;
    private final Context context;
    private List<TimeZoneCountry.City> cities;
    private int selectedIndex = -1;

    public CityListAdapter(int layoutRes, List<TimeZoneCountry.City> cities, Context context) {
        this.layoutRes = layoutRes;
        this.cities = cities;
        this.context = context;
    }

    public void setDataList(List<TimeZoneCountry.City> cities) {
        this.cities = cities;
        // A new list has other positions, so the old selection no longer points at its city.
        this.selectedIndex = -1;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The selected city, or null when no row of the list shown is selected. */
    public TimeZoneCountry.City getSelectedCity() {
        return selectedIndex >= 0 && selectedIndex < cities.size() ? cities.get(selectedIndex) : null;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public TimeZoneCountry.City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        TimeZoneCountry.City city = cities.get(position);
        ((TextView) view.findViewById(R.id.tv_city_name)).setText(city.getName());
        ((TextView) view.findViewById(R.id.tv_city_zone)).setText(CountryHelper.getHelper().getTimeZoneText(city));
        view.findViewById(R.id.iv_city_selected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
