/*
 * Shows a selectable list of cities with their time zones, loaded from CountryHelper, and returns
 * the city the user taps to the caller as the "CITY" extra with RESULT_OK. On open it scrolls to a
 * city: the one given by the AREA_INDEX extra, or else the first whose time zone text contains the
 * device's raw UTC offset. A search box filters the list by city name. The unfiltered list stays
 * in cities, while the adapter works on copies, so filtering never alters the source list.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import adapter.CityListAdapter;

import util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.business.helper.CountryHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneSelectActivity extends BaseManagerFragmentActivity implements AdapterView.OnItemClickListener{
    private LinearLayout searchLayout;
    private EditText searchEditText;
    private TextView titleView;
    /**
     * Holds -1 when the caller passed no AREA_INDEX; initView uses that value to choose
     * offset-based scrolling instead of a preset selection.
     */
    private int areaIndex;
    private String title;
    private ListView listView;
    private CityListAdapter cityAdapter;
    /**
     * Full list of cities as loaded; the adapter is always handed a copy or a filtered subset, so
     * this list stays complete for later searches.
     */
    private List<TimeZoneCountry.City> cities;
    private InputMethodManager inputMethodManager;

    @Override
    public int getRootLayoutId() {
        return R.layout.timezone_list_view;
    }

    @Override
    protected void initData() {
        // initView reads areaIndex and title, so they must be set before it runs.
        areaIndex = getIntent().getIntExtra("AREA_INDEX", -1);
        title = getIntent().getStringExtra("title");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.timezone_list_view);
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.data_list_lv);
        titleView = (TextView) findViewById(R.id.tv_title);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        cities = CountryHelper.getHelper().getCityList(this);
        // Gives the adapter a copy so that later setDataList calls with search results do not
        // replace or shrink cities.
        cityAdapter = new CityListAdapter(R.layout.timezone_select_item, new ArrayList<>(cities), this);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
        // A given area index is turned into a list position through an id-based lookup when the
        // city data comes from the cloud, or through getListIndex otherwise. The position is then
        // both highlighted and scrolled to.
        if (areaIndex != -1) {
            int listIndex = -1;
            if (CountryHelper.getHelper().sourceFromCloud) {
                listIndex = CountryHelper.getHelper().getListIndexById(this, areaIndex);
            } else{
                listIndex = CountryHelper.getHelper().getListIndex(this, areaIndex);
            }
            cityAdapter.setSelectedIndex(listIndex);
            listView.setSelection(listIndex);
        } else {
            // With no area index, the list only scrolls, with no highlight, to the first city
            // whose zone text contains the offset. For example, a device at UTC+8 jumps to the
            // first entry containing "+08:00".
            String utcOffsetText = getUtcOffsetText();
            if (!TextUtils.isEmpty(utcOffsetText)) {
                for (int i = 0; i < cities.size(); i++){
                    if (CountryHelper.getHelper().getTimeZoneText(cities.get(i)).contains(utcOffsetText)) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        }

        searchEditText = (EditText)findViewById(R.id.search_edittext);
        searchLayout = (LinearLayout)findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Swaps the search placeholder for the real input and gives it focus, so the
                // keyboard has a target when it is shown.
                searchLayout.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                //主动弹出软件盘
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Matching ignores case and surrounding spaces and looks for a substring anywhere
                // in the name. Cities with an empty name never match. A blank query restores a
                // fresh copy of the full list.
                String searchText = text.toString().trim();
                if (!TextUtils.isEmpty(searchText)) {
                    List<TimeZoneCountry.City> searchList = new ArrayList<>();
                    for (TimeZoneCountry.City city:cities) {
                        if (!TextUtils.isEmpty(city.getName()) && !TextUtils.isEmpty(city.getName()) && city.getName().toLowerCase().contains(searchText.toLowerCase())) {
                            searchList.add(city);
                        }
                    }
                    cityAdapter.setDataList(searchList);
                } else {
                    cityAdapter.setDataList(new ArrayList<>(cities));
                }
                // Runs after either branch so the ListView redraws with the new data list.
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, such as the keyboard's done or search key, only closes the
                // keyboard. Returning false leaves the default handling of that action in place.
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    protected View initBackView() {
        View view = findViewById(R.id.title_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TimeZoneSelectActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Raw offset in minutes, without DST savings, as the city list groups its zones. Example: raw
     * +05:30 gives 330, which formats as "+05:30".
     */
    private String getUtcOffsetText() {
        // Integer division drops any seconds, and the raw offset leaves out daylight saving.
        int utcOfSetMins = TimeZone.getDefault().getRawOffset() / 60000;
        String utcStr = "+";
        // The sign is taken off first so the hour and minute split works on a positive number. For
        // example, -210 minutes becomes "-" with 3 hours and 30 minutes, giving "-03:30".
        if (utcOfSetMins < 0) {
            utcOfSetMins = -utcOfSetMins;
            utcStr = "-";
        }
        int hour = utcOfSetMins / 60;
        int min = utcOfSetMins % 60;
        return StringUtils.concat(utcStr, String.format("%02d", Integer.valueOf(hour)), ":", String.format("%02d", Integer.valueOf(min)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard if the search field still holds it when the screen goes away.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the adapter's current, possibly filtered list. The chosen city is
        // therefore read back from the adapter and not looked up in cities.
        cityAdapter.setSelectedIndex(position);
        cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("CITY", cityAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
