/*
 * Shows a popup with three linked wheels for picking a province, city and district from a list of
 * TagCategory entries, where each entry holds TagGroup cities and each city holds district
 * strings. The constructor inflates the layout and builds the popup. setAddresses must then supply
 * the list before selectAddress, show or any wheel change, because every update reads addressList
 * by the province wheel's current index. Turning the province wheel rebuilds the city wheel at its
 * first entry and then the district wheel, while turning the city wheel rebuilds only the
 * districts. Confirm turns the three indexes back into names and hands them to the registered
 * OnAddressChangeListener before dismissing.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import device.iot.model.TagCategory;
import device.iot.model.TagGroup;

import adapter.ProvinceWheelAdapter;
import adapter.CityWheelAdapter;
import adapter.DistrictWheelAdapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.business.ui.spinnerwheel.AbstractWheel;
import com.mm.android.business.ui.spinnerwheel.OnWheelChangedListener;
import com.mm.android.devicemodule.R;

import java.util.List;

import screen.ScreenUtils;

public class LocationPickerPopup implements View.OnClickListener, OnWheelChangedListener {
    private FragmentActivity activity;
    /**
     * Null until setAddresses; the update methods and selectAddress index into it without a null
     * check.
     */
    private List<TagCategory> addressList = null;
    /**
     * Optional; when it is null, confirm only dismisses the popup.
     */
    private OnAddressChangeListener listener;
    private PopupWindow popupWindow = null;
    private AbstractWheel provinceWheel;
    private AbstractWheel cityWheel;
    private AbstractWheel districtWheel;
    private TextView cancelButton;
    private TextView confirmButton;
    private View contentView;
    private LayoutInflater inflater = null;

    public LocationPickerPopup(FragmentActivity activity) {
        this.activity = activity;
        init();
    }

    /**
     * The province adapter goes first because both update methods pick their lists from the
     * province wheel's current item.
     */
    private void setupAdapters() {
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(this.activity, this.addressList));
        updateCityWheel();
        updateDistrictWheel();
    }

    private void init() {
        this.inflater = this.activity.getLayoutInflater();
        initViews();
        setupPopup();
    }

    private void setupPopup() {
        // Focusable with outside touches off, so taps land on the content view, where a click on
        // select_location_layout closes the popup through onClick.
        this.popupWindow = new PopupWindow(this.contentView, -1, -1);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LocationPickerPopup.this.popupWindow.dismiss();
            }
        });
    }

    private void initViews() {
        this.contentView = this.inflater.inflate(R.layout.dialog_choose_location, null);
        this.contentView.findViewById(R.id.select_location_layout).setOnClickListener(this);
        this.confirmButton = (TextView) this.contentView.findViewById(R.id.confirm);
        this.cancelButton = (TextView) this.contentView.findViewById(R.id.cancel);
        this.provinceWheel = (AbstractWheel) this.contentView.findViewById(R.id.province_wheel);
        this.cityWheel = (AbstractWheel) this.contentView.findViewById(R.id.city_wheel);
        this.districtWheel = (AbstractWheel) this.contentView.findViewById(R.id.district_wheel);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.provinceWheel.setVisibleItems(5);
        this.cityWheel.setVisibleItems(5);
        this.districtWheel.setVisibleItems(5);
        this.provinceWheel.addChangingListener(this);
        this.cityWheel.addChangingListener(this);
        this.districtWheel.addChangingListener(this);
    }

    /**
     * When the chosen province has cities, installs a fresh adapter for them, resets the city
     * wheel to index 0 and reloads that city's districts; e.g. moving to a province with four
     * cities shows those four and the districts of the first. A province with a null or empty city
     * list leaves the city and district wheels showing the previous province's data.
     */
    private void updateCityWheel() {
        int pCurrent = this.provinceWheel.getCurrentItem();
        List<TagGroup> cities = ((TagCategory) this.addressList.get(pCurrent)).getItems();
        if (cities != null && cities.size() > 0) {
            this.cityWheel.setViewAdapter(new CityWheelAdapter(this.activity, cities));
            this.cityWheel.setCurrentItem(0);
            updateDistrictWheel();
        }
    }

    /**
     * Reads the city wheel's current index against the current province's city list, so it relies
     * on that index being in range, which updateCityWheel ensures by resetting it to 0 first. A
     * city with no districts leaves the district wheel unchanged.
     */
    private void updateDistrictWheel() {
        int pCurrent = this.provinceWheel.getCurrentItem();
        List<TagGroup> cities = ((TagCategory) this.addressList.get(pCurrent)).getItems();
        if (cities != null && cities.size() > 0) {
            List<String> districts = ((TagGroup) cities.get(this.cityWheel.getCurrentItem())).getItems();
            if (districts != null && districts.size() > 0) {
                this.districtWheel.setViewAdapter(new DistrictWheelAdapter(this.activity, districts));
                this.districtWheel.setCurrentItem(0);
            }
        }
    }

    /**
     * District wheel changes need no work since nothing depends on them; that index is read only
     * on confirm.
     */
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel == this.provinceWheel) {
            updateCityWheel();
        } else if (wheel == this.cityWheel) {
            updateDistrictWheel();
        }
    }

    /**
     * Moves the wheels to the named entries, matching names case-insensitively and skipping null
     * entries. An empty cityName stops after the province is set, and an empty districtName stops
     * after the city is set, so selectAddress("X", "", "") only turns the province wheel.
     * Otherwise the loops keep scanning after a match, so when names repeat ignoring case, the
     * last match is the one left selected. A name that matches nothing leaves that wheel as it
     * was.
     */
    public void selectAddress(String provinceName, String cityName, String districtName) {
        int i;
        int j;
        List<TagGroup> items;
        int k;
        if (!TextUtils.isEmpty(provinceName)) {
            for (i = 0; i < this.addressList.size(); i++) {
                TagCategory province = (TagCategory) this.addressList.get(i);
                if (province != null && province.getName().equalsIgnoreCase(provinceName)) {
                    this.provinceWheel.setCurrentItem(i);
                    if (!TextUtils.isEmpty(cityName)) {
                        items = province.getItems();
                        for (j = 0; j < items.size(); j++) {
                            TagGroup city = (TagGroup) items.get(j);
                            if (city != null && city.getName().equalsIgnoreCase(cityName)) {
                                // The city adapter is rebuilt from this province's list so index j
                                // refers to the same list the wheel shows.
                                this.cityWheel.setViewAdapter(new CityWheelAdapter(this.activity, items));
                                this.cityWheel.setCurrentItem(j);
                                if (!TextUtils.isEmpty(districtName)) {
                                    List<String> districts = city.getItems();
                                    for (k = 0; k < districts.size(); k++) {
                                        String district = (String) districts.get(k);
                                        if (district != null && district.equalsIgnoreCase(districtName)) {
                                            this.districtWheel.setViewAdapter(new DistrictWheelAdapter(this.activity, districts));
                                            this.districtWheel.setCurrentItem(k);
                                        }
                                    }
                                    continue;
                                } else {
                                    return;
                                }
                            }
                        }
                        continue;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Replaces the list and rebuilds all three adapters, putting the city and district wheels on
     * index 0 for the current province.
     */
    public void setAddresses(List<TagCategory> addresses) {
        this.addressList = addresses;
        setupAdapters();
    }

    /**
     * Displays the popup over the window of parent with no x or y offset.
     */
    public void show(View parent) {
        this.popupWindow.showAtLocation(parent, 80, 0, 0);
    }

    @Override
    public void onClick(View view) {
        List<String> districts = null;
        String provinceName = null;
        String cityName = null;
        String districtName = null;
        int id = view.getId();
        // Tapping the select_location_layout area closes the popup without reporting anything.
        if (id == R.id.select_location_layout) {
            this.popupWindow.dismiss();
        } else if (id == R.id.cancel) {
            if (ScreenUtils.isFastDoubleClick()) {
                this.popupWindow.dismiss();
                return;
            }
            if (this.listener == null) {
                this.popupWindow.dismiss();
                return;
            }
            this.popupWindow.dismiss();
        } else if (id == R.id.confirm) {
            // A tap that ScreenUtils reports as a fast double click dismisses without reporting a
            // selection.
            if (ScreenUtils.isFastDoubleClick()) {
                this.popupWindow.dismiss();
                return;
            }
            if (this.listener == null) {
                this.popupWindow.dismiss();
                return;
            }
            int pCurrent = this.provinceWheel.getCurrentItem();
            int cCurrent = this.cityWheel.getCurrentItem();
            int dCurrent = this.districtWheel.getCurrentItem();
            List<TagGroup> items;
            // Each level is resolved only if its list exists and the index is in range; otherwise
            // that name and every deeper one stay null. Example: province at index 1 whose city
            // list has 3 entries while the city wheel sits at 5 gives (provinceName, null, null).
            if (!(this.addressList == null || this.addressList.size() <= pCurrent)) {
                TagCategory province = (TagCategory) this.addressList.get(pCurrent);
                items = province.getItems();
                provinceName = province.getName();
                if (!(items == null || items.size() <= cCurrent)) {
                    TagGroup cityItem = (TagGroup) items.get(cCurrent);
                    districts = cityItem.getItems();
                    cityName = cityItem.getName();
                    if (!(districts == null || districts.size() <= dCurrent)) {
                        districtName = (String) districts.get(dCurrent);
                    }
                }
            }
            // The listener is called even when some or all names are null, and only then does the
            // popup close.
            this.listener.onAddressChanged(provinceName, cityName, districtName);
            this.popupWindow.dismiss();
        }
    }

    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed names; any of them may be null when the matching level could not be
     * resolved.
     */
    interface OnAddressChangeListener {
        void onAddressChanged(String provinceName, String cityName, String districtName);
    }
}
