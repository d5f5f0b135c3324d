package presenter;

import app.device.view.SliceView;

/**
 * The snooze schedule's period editor: the same editor as the cruise schedule's, handing the week back to its list.
 */
public class SnoozePeriodSettingPresenter<T extends SliceView> extends CruisePeriodSettingPresenter<T> {

    public SnoozePeriodSettingPresenter(T view) {
        super(view);
    }
}
