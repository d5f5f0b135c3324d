/*
 * TimeZoneView's BaseView argument. It receives pick actions, a chosen City, an int time zone
 * offset and the Android onActivityResult triple of request code, result code and Intent. It also
 * answers auto-time, zone-name and country queries.
 */
package app.view;

import android.content.Intent;

import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;

public interface TimeZoneCallback {
    void onPickCountry();

    void setAutoTime(boolean autoTime);

    void onSave();

    void onCancel5();

    boolean isAutoTime();

    String getTimeZoneName();

    void onPickCity();

    void onCitySelected(TimeZoneCountry.City city);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onLoad2();

    void onSelectTimeZone(int timezoneOffset);

    String getCountry();
}
