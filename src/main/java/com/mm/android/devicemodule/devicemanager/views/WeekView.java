/*
 * Shows a row of equal-width cells, one per Period passed to setSelectedDays, each labeled with
 * the first three characters of name(). The marked list and the selected period are kept apart
 * from the cells. Each change to them calls refresh, which repaints every cell: the selected one
 * gets the strong background and white text, marked ones a lighter background, and the rest a
 * transparent one. Marks and the selection survive a new setSelectedDays. A tap sends that cell's
 * Period to the listener.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the days of a week plan. A day with time slices is marked, the day being edited is
 * selected, and a tap on a day tells the listener.
 */
public class WeekView extends LinearLayout {
    private final List<TextView> dayViews = new ArrayList<>();
    private final List<Period> days = new ArrayList<>();
    /**
     * Periods can be marked before they have a cell; they show as marked once a matching cell
     * exists.
     */
    private final List<Period> marked = new ArrayList<>();
    private Period selected;
    private OnPeriodClickListener listener;

    public interface OnPeriodClickListener {
        void onPeriodClick(Period period);
    }

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one cell per given day, in the given order. */
    public void setSelectedDays(List<Period> periods) {
        // Old cells are dropped and rebuilt; dayViews and days stay index-aligned for refresh.
        removeAllViews();
        dayViews.clear();
        days.clear();
        if (periods == null) {
            return;
        }
        for (final Period period : periods) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            // Each name must be at least three characters long, or substring throws.
            tv.setText(period.name().substring(0, 3));
            tv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPeriodClick(period);
                }
            });
            // Zero width with weight 1 splits the row evenly among the days.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            dayViews.add(tv);
            days.add(period);
        }
        refresh();
    }

    public void markPeriod(Period period) {
        // The contains check keeps each period in the list at most once.
        if (!marked.contains(period)) {
            marked.add(period);
        }
        refresh();
    }

    public void unmarkPeriod(Period period) {
        marked.remove(period);
        refresh();
    }

    public void setSelectedPeriod(Period period) {
        selected = period;
        refresh();
    }

    public void setOnItemClickListener(OnPeriodClickListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        for (int i = 0; i < dayViews.size(); i++) {
            Period period = days.get(i);
            TextView tv = dayViews.get(i);
            // Periods are compared with ==. The selected style outranks the marked style when a
            // period is both.
            tv.setSelected(period == selected);
            tv.setBackgroundColor(period == selected ? Color.rgb(0x1E, 0x88, 0xE5)
                    : marked.contains(period) ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
            tv.setTextColor(period == selected ? Color.WHITE : Color.BLACK);
        }
    }
}
