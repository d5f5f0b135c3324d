/*
 * Lists the week's days for a schedule. Each row position picks both the Period constant and the
 * weekday name through DAYS, and the day's time slices come from the map given to setPeriodMap.
 * That map is read only when a row is bound, so setting a new one changes no drawn row until the
 * list is notified or rebound.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The period list page's week: one row a day, Monday first, with the day's periods as
 * "08:00-18:00" (a period ending at T235959 reads 23:59). A day the map leaves out has no periods.
 */
public class PeriodListAdapter extends BaseAdapter {
    /**
     * Indexed by the same position as Period.values(), so each weekday name matches its Period
     * only while Period declares its days in this order.
     */
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    private final Context context;
    private Map<Period, List<TimeSlice>> periodMap;

    public PeriodListAdapter(Context context) {
        this.context = context;
    }

    public void setPeriodMap(Map<Period, List<TimeSlice>> periodMap) {
        this.periodMap = periodMap;
    }

    @Override
    public int getCount() {
        return Period.values().length;
    }

    @Override
    public Period getItem(int position) {
        return Period.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The day's periods as text, separated by two spaces; "" for a day without any. */
    public String getPeriodText(int position) {
        // A missing map and a day the map leaves out both leave slices null and give an empty
        // text.
        List<TimeSlice> slices = periodMap == null ? null : periodMap.get(getItem(position));
        StringBuilder text = new StringBuilder();
        if (slices != null) {
            for (TimeSlice slice : slices) {
                if (text.length() > 0) {
                    text.append("  ");
                }
                // For example, slices T080000–T180000 and T200000–T220000 give "08:00-18:00
                // 20:00-22:00".
                text.append(clock(slice.getBeginTime())).append('-').append(clock(slice.getEndTime()));
            }
        }
        return text.toString();
    }

    /** "T083000" -> "08:30" */
    private static String clock(String time) {
        // Reads hours and minutes at fixed offsets after the leading character and drops the
        // seconds, so the text needs at least five characters.
        return time.substring(1, 3) + ":" + time.substring(3, 5);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_period_list, parent, false);
        ((TextView) view.findViewById(R.id.tv_period_day)).setText(new DateFormatSymbols().getWeekdays()[DAYS[position]]);
        ((TextView) view.findViewById(R.id.tv_period_slices)).setText(getPeriodText(position));
        return view;
    }
}
