/*
 * Adds to PeriodSettingPresenter a period name getter and setters for an InterfaceConstant.Period,
 * its index and a count.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;

public interface PeriodPlanView extends PeriodSettingPresenter {
    String getPeriodName();

    void setPeriod(InterfaceConstant.Period period);

    void setPeriodIndex(int index);

    void setPeriodCount(int count);
}
