/*
 * Builds a CalendarView in code as the fragment's root view, limited to the current moment and
 * opened on the day passed in the "calendar" argument. A tap on a day turns the picked year, month
 * and day into a Calendar and hands it to the registered listener. The fragment then pops itself
 * off the parent back stack, and a back press closes it the same way without notifying anyone.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.Nullable;

import com.lc.base.BaseFragment;

import java.util.Calendar;

/**
 * 录像列表的选日期页：打开时选中参数 calendar 的那天，至多选到今天；选定一天告诉页面并关闭。
 */
public class RecordCalendarFragment extends BaseFragment {

    public interface OnSelectDateListener {
        void onSelectDate(Calendar calendar);
    }

    private OnSelectDateListener listener;

    public static RecordCalendarFragment newInstance(Bundle arguments) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CalendarView calendarView = new CalendarView(inflater.getContext());
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setMaxDate(System.currentTimeMillis());
        // The arguments may be absent or lack a "calendar" entry; either case leaves the view on
        // its default date.
        Calendar selected = getArguments() == null ? null : (Calendar) getArguments().getSerializable("calendar");
        if (selected != null) {
            calendarView.setDate(selected.getTimeInMillis());
        }
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            // getInstance starts from now, so the result keeps the current time of day. month
            // arrives zero-based and is passed through unchanged, so 2 means March.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            // With no listener set, the pick is dropped but the picker still closes.
            if (listener != null) {
                listener.onSelectDate(calendar);
            }
            close();
        });
        return calendarView;
    }

    private void close() {
        // getParentFragmentManager throws once the fragment is detached, so a late tap or back
        // press does nothing then.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }
}
