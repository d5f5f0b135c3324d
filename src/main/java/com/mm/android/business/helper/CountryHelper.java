package com.mm.android.business.helper;

import android.content.Context;

import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The time zones and cities offered for a device's time zone. The table is built once from the
 * system's time zone database: one zone per UTC offset ("UTC+08:00"), in ascending order, and one
 * city per "Area/City" zone id, whose id is its position in the list.
 */
public class CountryHelper {
    private static final CountryHelper HELPER = new CountryHelper();

    /** Whether the city list came from the cloud; this table is built locally. */
    public boolean sourceFromCloud = false;

    private List<TimeZoneCountry.Zone> zones;
    private List<TimeZoneCountry.City> cities;

    public static CountryHelper getHelper() {
        return HELPER;
    }

    /** Whether accounts of the country may sign up and be shared with by phone number: mainland China's. */
    public static boolean supportPhone(String country) {
        return app.region.RegionUtils.isCn(country);
    }

    private synchronized void load() {
        if (zones != null) {
            return;
        }
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        TreeSet<Integer> offsets = new TreeSet<>();
        List<String> cityIds = new ArrayList<>();
        for (String id : ids) {
            int slash = id.indexOf('/');
            if (slash <= 0 || id.startsWith("Etc/") || id.startsWith("SystemV/") || id.indexOf('/', slash + 1) >= 0) {
                continue;
            }
            cityIds.add(id);
            offsets.add(TimeZone.getTimeZone(id).getRawOffset());
        }
        List<Integer> offsetList = new ArrayList<>(offsets);
        zones = new ArrayList<>();
        for (int i = 0; i < offsetList.size(); i++) {
            TimeZoneCountry.Zone zone = new TimeZoneCountry.Zone();
            zone.setId(i);
            zone.setName(offsetText(offsetList.get(i)));
            zones.add(zone);
        }
        cities = new ArrayList<>();
        for (String id : cityIds) {
            TimeZone tz = TimeZone.getTimeZone(id);
            TimeZoneCountry.City city = new TimeZoneCountry.City();
            city.setId(cities.size());
            city.setName(id.substring(id.indexOf('/') + 1).replace('_', ' '));
            city.timeZoneIndex = offsetList.indexOf(tz.getRawOffset());
            city.setAutoSummerTime(tz.useDaylightTime());
            cities.add(city);
        }
    }

    private static String offsetText(int rawOffsetMs) {
        int minutes = Math.abs(rawOffsetMs) / 60000;
        return String.format(Locale.ENGLISH, "UTC%s%02d:%02d", rawOffsetMs < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public List<TimeZoneCountry.Zone> getZoneList(Context context) {
        load();
        return zones;
    }

    public List<TimeZoneCountry.City> getCityList(Context context) {
        load();
        return cities;
    }

    /** The city at a list position, or null when the position is outside the list. */
    public TimeZoneCountry.City getCityByIndex(Context context, int index) {
        load();
        return index >= 0 && index < cities.size() ? cities.get(index) : null;
    }

    /** The list position of the city with this id, or -1. */
    public int getListIndexById(Context context, int id) {
        load();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The list position of an area index, or -1 when outside the list. */
    public int getListIndex(Context context, int areaIndex) {
        load();
        return areaIndex >= 0 && areaIndex < cities.size() ? areaIndex : -1;
    }

    /** The zone of the city as text, e.g. "UTC+08:00"; "" for no city. */
    public String getTimeZoneText(TimeZoneCountry.City city) {
        load();
        if (city == null || city.timeZoneIndex < 0 || city.timeZoneIndex >= zones.size()) {
            return "";
        }
        return zones.get(city.timeZoneIndex).getName();
    }
}
