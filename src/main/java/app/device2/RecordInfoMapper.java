package app.device2;

import android.content.Intent;

import com.lc.base.BasePresenter2;
import com.lc.stl.exception.BusinessException;

import app.device.view.SummerTimeView;

/**
 * The base of a device's option-list presenters (e.g. AlarmVolumePresenter): it keeps the device
 * the page was opened for ("device_id"); each page reads its options and the selected one
 * (loadVolumeSettings) and writes the option picked (saveVolume), off the main thread.
 */
public abstract class RecordInfoMapper<T extends SummerTimeView> extends BasePresenter2<T> {
    protected String deviceId;

    public RecordInfoMapper(T view) {
        super(view);
    }

    @Override
    public void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
        }
    }

    /** The options, in order, and the index of the device's current one; null when the device is not cached. */
    abstract RecordMapper loadVolumeSettings() throws BusinessException;

    /** Writes the option at that index to the device; true when the device took it. */
    abstract boolean saveVolume(int volume) throws BusinessException;
}
