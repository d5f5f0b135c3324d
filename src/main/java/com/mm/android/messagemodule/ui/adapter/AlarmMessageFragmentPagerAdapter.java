/*
 * Supplies eight pages, each a fresh AlarmMessageFragment built from the device values given at
 * construction plus the start date and type list set beforehand. Callers set the date and types
 * before moving the pager, so the next getItem picks them up, and the last fragment built is kept
 * for the host to reach.
 */
package com.mm.android.messagemodule.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private String deviceId;
    private String sourceId;
    private String subType;
    private String deviceType;
    private String channelName;
    private Fragment fragment;
    private Date startDate;

    private List<String> selectedTypes;

    public AlarmMessageFragmentPagerAdapter(FragmentManager supportFragmentManager, String deviceId, String sourceId, String subType, String deviceType, String channelName) {
        super(supportFragmentManager);
        this.sourceId = sourceId;
        this.subType = subType;
        this.deviceType = deviceType;
        this.channelName = channelName;
        this.deviceId = deviceId;
    }

    /**
     * Truncates to the start of the day in local time, and a null date means today. For example,
     * 14:35:20 on some day becomes 00:00:20 → 00:00:00 of that same day.
     */
    public void setStartDate(Date startDate) {
        Calendar cal = Calendar.getInstance();
        if (startDate != null) {
            cal.setTime(startDate);
        }
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        this.startDate = cal.getTime();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setSelectedTypes(List<String> types) {
        selectedTypes = types;
    }

    @Override
    public Fragment getItem(int position) {
        // newInstance takes an ArrayList, so any other List type is replaced by an empty list
        // rather than copied.
        if (selectedTypes == null || !(selectedTypes instanceof ArrayList)) {
            selectedTypes = new ArrayList<>();
        }
        // Overwritten on every call, so getFragment returns the page built most recently.
        fragment = AlarmMessageFragment.newInstance(this.startDate, deviceId, sourceId, subType, deviceType, channelName, (ArrayList<String>) selectedTypes);
        return fragment;
    }

    @Override
    public int getCount() {
        return 8;
    }
}
