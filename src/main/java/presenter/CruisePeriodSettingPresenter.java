package presenter;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import app.device.view.PeriodModeView;
import app.device.view.SliceView;
import presenters.TimeSliceHelper;

/**
 * The period editor's presenter: it opens the editor in the mode the week's periods fit (every day
 * the same, work days and weekend, or each day its own) and hands the edited week back to the
 * period list, which keeps or saves it.
 */
public class CruisePeriodSettingPresenter<T extends SliceView> extends BasePresenter2<T> implements PeriodModeView {

    public CruisePeriodSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void showModeSlices(List<TimeSlice> timeSlices) {
        getView().showSlices(timeSlices);
    }

    @Override
    public DeviceConstant.PeriodSettingMode getPeriodSettingMode(List<TimeSlice> timeSlices) {
        return TimeSliceHelper.modeOf(timeSlices);
    }
}
