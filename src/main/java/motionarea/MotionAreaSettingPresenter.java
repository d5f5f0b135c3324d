package motionarea;

import com.lc.base.BasePresenter;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/**
 * The motion area page's presenter: the device and channel it was opened for (initArguments),
 * their motion grid loaded and saved, and whether the page's grid differs from the loaded one.
 */
public abstract class MotionAreaSettingPresenter<V extends MotionAreaSettingView> extends BasePresenter<V> {

    public MotionAreaSettingPresenter(V view) {
        super(view);
    }

    public abstract DHDevice getDevice();

    public abstract DHChannel getChannel();

    public abstract void loadMotionAreas();

    public abstract void saveMotionAreas();

    public abstract boolean isAreaChanged();
}
