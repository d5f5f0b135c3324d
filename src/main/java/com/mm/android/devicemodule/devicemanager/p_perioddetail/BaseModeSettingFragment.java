/*
 * Shared base for the period-schedule screens. It opens the time-range picker, checks the picked
 * range through the presenter, and offers a bottom menu for deleting a period. Subclasses supply
 * deletePeriod and the presenter, and the slice list and save state are read from the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import app.device.view.PeriodSettingPresenter;
import app.device.view.PeriodSettingView;

import android.os.Bundle;
import android.view.View;

import com.lc.base.BaseDialogFragment;
import com.mm.android.business.ui.dialog.BottomMenuDialog;
import com.mm.android.business.ui.dialog.CommonMenu4Lc;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModeSettingFragment<T extends PeriodSettingPresenter> extends BaseManagerFragment<T> implements PeriodSettingView, PeriodSelectDialog.OnPeriodSelectListener{
    /**
     * Called with the list position when Delete is chosen in the bottom menu; each subclass
     * forwards it to its own presenter.
     */
    abstract void deletePeriod(int position);
    @Override
    protected View initTitle(View view) {return null;}

    /**
     * The four values become the picker's begin hour, begin minute, end hour and end minute, in
     * that order, whatever the parameter names. The picker reports back to onPeriodSelected.
     */
    @Override
    public void setPeriod(int slice, int type, int sliceTime, int sliceDate) {
        PeriodSelectDialog dialog = new PeriodSelectDialog();
        dialog.setOnPeriodSelectListener(this);
        Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", slice);
        args.putInt("BEGIN_MINUTE", type);
        args.putInt("END_HOUR", sliceTime);
        args.putInt("END_MINUTE", sliceDate);
        args.putString("commonSelectDialogTitle", getString(R.string.device_manager_period));
        dialog.setArguments(args);
        dialog.show(this.getChildFragmentManager(), "PeriodSelectDialog");
    }

    public List<TimeSlice> getTimeSlices() {
        return this.presenter.getTimeSlices();
    }

    /**
     * Save is allowed exactly when the presenter's isEnabled returns true.
     */
    public boolean isSaveEnabled() {
        return (this.presenter).isEnabled();
    }

    /**
     * Both rejected results show a toast and keep the picker open for another try; any other
     * result from formatTime closes it.
     */
    @Override
    public void onPeriodSelected(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
        String dialogState = (presenter).formatTime(startHour, startMinute, endHour, endMinute);
        if ("TIME_VALIDITY_END_TOO_LITTLE".equalsIgnoreCase(dialogState)) {
            showToast(R.string.device_manager_time_set_tenmin_error);
        } else {
            if ("TIME_VALIDITY_END_LESS_THAN_START".equalsIgnoreCase(dialogState)) {
                showToast(R.string.device_manager_end_time_less_than_start);
                return;
            }
            dialog.dismiss();
        }
    }

    /**
     * Builds a Delete entry and a Cancel entry, with a top margin setting Cancel apart. Only
     * Delete acts, passing the captured position to deletePeriod.
     */
    public void showDeleteMenu(final int position) {
        final ArrayList mButtonContent = new ArrayList();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.common_delete);
        item.setColorId(R.color.c40);
        item.setDrawId(R.drawable.device_module_greyline_btn);
        item.setTextSize(getResources().getDimensionPixelSize(R.dimen.t3));
        mButtonContent.add(item);
        item = new CommonMenu4Lc();
        item.setStringId(R.string.common_cancel);
        item.setColorId(R.color.c30);
        item.setDrawId(R.drawable.device_module_greyline_btn);
        item.setTextSize(getResources().getDimensionPixelSize(R.dimen.t3));
        item.setMargins(0, getResources().getDimensionPixelSize(R.dimen.mobile_common_dp_10), 0, 0);
        mButtonContent.add(item);
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.common_delete) {
                    deletePeriod(position);
                }
            }
        });
        Bundle args = new Bundle();
        args.putParcelableArrayList("BUTTON_KEY_LIST", mButtonContent);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }
}
