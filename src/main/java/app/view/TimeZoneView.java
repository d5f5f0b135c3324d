/*
 * A BaseView over TimeZoneCallback. It takes country, city, region, zone and note strings, offsets
 * and positions as ints, auto-time, DST and enabled flags, and grouped zone data given as parallel
 * ArrayLists with GroupArea entries and an int. When asked, it returns the country name, the zone
 * name and the auto-time state.
 */
package app.view;

import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

public interface TimeZoneView extends BaseView<TimeZoneCallback> {
    void showCountry(String country);

    void showTimeZoneError(String error);

    void showNote(String note);

    void showCity(String city);

    void showZones(List<String> zones);

    void selectGroup(int position);

    void setAutoTime2(boolean autoTime);

    String getCountryName();

    void showTimeZoneGroups(ArrayList<String> groups, ArrayList<ArrayList<String>> items, List<TimeZoneCountry.GroupArea> list, int num);

    void showOffset(int offset);

    void showZone(String timeZoneName);

    void setEnabled4(boolean enabled);

    boolean isAutoTime2();

    String getZoneName();

    void showRegion(String region);

    void setDst(boolean checked);

    void selectOffset(int position);
}
