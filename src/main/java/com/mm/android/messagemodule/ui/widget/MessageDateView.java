/*
 * A horizontal strip of DAY_COUNT day cells ending today, built in two steps that must stay in
 * this order. buildDates fills dateList with midnight dates, then buildCells makes one TextView
 * per date, each sized to a fraction of the screen width. select stores the selected index,
 * recolours every cell and scrolls to centre the chosen one. refresh rebuilds both dates and
 * cells, while setNumberPager rebuilds only the cells. Tapping another cell reports its position
 * and date to the listener; selecting from code does not.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mm.android.messagemodule.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 告警消息的日期条：从七天前到今天共 8 天，一屏显示 numberPager 天。点选某天时回调 DayChangeListener。
 */
public class MessageDateView extends HorizontalScrollView {

    public static final int DAY_COUNT = 8;

    public interface DayChangeListener {
        void onDayChanged(int position, Date date);
    }

    private final LinearLayout container;
    private final List<Date> dateList = new ArrayList<>();
    private DayChangeListener dayChangeListener;
    /**
     * The screen width is divided by this to give each cell's width. Any value below DAY_COUNT
     * makes the strip wider than the screen, so it scrolls.
     */
    private int numberPager = 7;
    /**
     * Starts at the last index, which is today's cell.
     */
    private int selected = DAY_COUNT - 1;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        buildDates();
        buildCells();
    }

    public void setDayChangeListener(DayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    /**
     * Returns the live list, which buildDates clears and refills on refresh.
     */
    public List<Date> getDateList() {
        return dateList;
    }

    /**
     * 一屏显示的天数。
     */
    public void setNumberPager(int numberPager) {
        // Zero, negative and unchanged values are ignored, so the division in buildCells never
        // divides by zero.
        if (numberPager <= 0 || numberPager == this.numberPager) return;
        this.numberPager = numberPager;
        buildCells();
    }

    /**
     * 以今天重新生成日期并选中今天，返回今天的位置。
     */
    public int refresh() {
        // Dates are rebuilt before the cells because buildCells reads dateList.
        buildDates();
        selected = DAY_COUNT - 1;
        buildCells();
        return selected;
    }

    /**
     * 时间（毫秒）所在那天的位置，不在这 8 天内时为今天的位置；同时选中该天。
     */
    public int getPositionByTime(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Starts at today's index, so a time outside the range, for example ten days ago, selects
        // today.
        int position = DAY_COUNT - 1;
        for (int i = 0; i < dateList.size(); i++) {
            Calendar day = Calendar.getInstance();
            day.setTime(dateList.get(i));
            // Comparing year and day of year matches calendar days in the default time zone, so
            // 00:01 and 23:59 on the same date both match.
            if (day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
                position = i;
                break;
            }
        }
        // Unlike a tap, this selects without calling the listener.
        select(position);
        return position;
    }

    private void buildDates() {
        dateList.clear();
        Calendar cal = Calendar.getInstance();
        // Truncated to midnight so that each stored date is the start of its day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Going back DAY_COUNT - 1 days and then stepping forward one day at a time puts seven
        // days ago at index 0 and today at index 7. Calendar.add handles month and year
        // boundaries.
        cal.add(Calendar.DATE, -(DAY_COUNT - 1));
        for (int i = 0; i < DAY_COUNT; i++) {
            dateList.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
    }

    private void buildCells() {
        container.removeAllViews();
        // Integer division drops the remainder; for example, 1080 / 7 gives 154 px per cell, so
        // the 8 cells span 1232 px.
        int width = getResources().getDisplayMetrics().widthPixels / numberPager;
        // Both formats use the default locale, so weekday names follow the device language.
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        for (int i = 0; i < dateList.size(); i++) {
            final int position = i;
            Date date = dateList.get(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            // Only the last cell shows the today label in place of a weekday.
            cell.setText(i == DAY_COUNT - 1
                    ? getContext().getString(R.string.message_module_today) + "\n" + dayFormat.format(date)
                    : weekFormat.format(date) + "\n" + dayFormat.format(date));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cell that is already selected changes nothing and reports
                    // nothing.
                    if (position == selected) return;
                    select(position);
                    if (dayChangeListener != null) {
                        dayChangeListener.onDayChanged(position, dateList.get(position));
                    }
                }
            });
            container.addView(cell, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Reapplies the current selection to the new cells, which start unselected.
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView cell = (TextView) container.getChildAt(i);
            boolean isSelected = i == position;
            cell.setSelected(isSelected);
            cell.setTextColor(ContextCompat.getColor(getContext(),
                    isSelected ? R.color.message_module_date_selected : R.color.message_module_date_normal));
        }
        // getChildAt returns null for a position outside the cells, and then no scroll happens.
        final View target = container.getChildAt(position);
        if (target != null) {
            // The scroll is posted so that it runs after layout, when getLeft and getWidth hold
            // measured values. The offset centres the cell and is clamped at 0; for example, a 154
            // px cell at left 924 in a 1080 px view scrolls to 924 - 463 = 461.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0);
                }
            });
        }
    }
}
