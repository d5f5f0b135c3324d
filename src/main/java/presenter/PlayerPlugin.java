package presenter;

import app.device.view.SliceView;

/**
 * The AP guard plan's period editor: the same editor as the cruise schedule's, handing the week back to its list.
 */
public class PlayerPlugin<T extends SliceView> extends CruisePeriodSettingPresenter<T> {

    public PlayerPlugin(T view) {
        super(view);
    }
}
