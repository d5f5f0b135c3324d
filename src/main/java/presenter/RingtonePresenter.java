/*
 * Two independent rows share the device id that handleIntent reads. The ringtone row fills
 * ringBeans and ringIndex from a ring-kind request and saves a chosen bean by its own index. The
 * volume row turns the device's raw volume into a position in VOLUMES and saves VOLUMES[step]
 * back. Each row keeps its latest request's handler in its own field, which unInit cancels.
 * selectRingtone reads ringBeans by position, so it needs a completed load first.
 */
package presenter;

import android.content.Intent;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceManagerModel;
import app.device.view.ActionView;
import app.device.view.RingtoneListView;
import handler.ReportingHandler;
import handler.ViewHandler;

/**
 * The ring setting page's presenter: the device's ringtone (its ringtones of the ring kind, one
 * chosen) and the ring's volume, picked from the app's volume steps (50 to 90). Each row loads on
 * its own, shows a failed load, and saves the choice.
 */
public class RingtonePresenter<T extends ActionView> extends BasePresenter2<T> implements RingtoneListView {
    /**
     * Parallel to VOLUME_NAMES: a position in either array is the volume step that the view and
     * volumeStep use, so both arrays must keep the same length and order.
     */
    private static final int[] VOLUMES = {50, 60, 70, 80, 90};
    private static final int[] VOLUME_NAMES = {R.string.device_manager_sound_volume_50, R.string.device_manager_sound_volume_60,
            R.string.device_manager_sound_volume_70, R.string.device_manager_sound_volume_80, R.string.device_manager_sound_volume_90};

    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    /**
     * Filled only by a load that returned a non-empty list; it stays null before that.
     */
    protected List<RingstoneConfig.RingBean> ringBeans;
    /**
     * The device's own index of the chosen ringtone, not its position in ringBeans;
     * getRingtoneIndex converts one to the other.
     */
    protected int ringIndex;
    /**
     * A position in VOLUMES, 0 to 4; it stays 0 until a load or a save sets it.
     */
    protected int volumeStep;
    /**
     * The latest request handler of each row, kept so that unInit can cancel it.
     */
    protected ReportingHandler ringHandler;
    protected ReportingHandler volumeHandler;

    public RingtonePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
        }
    }

    /** The ringtone row shows. */
    @Override
    public boolean isRingtoneSelected() {
        return true;
    }

    /** The volume row shows. */
    @Override
    public boolean isRingtonePlaying() {
        return true;
    }

    /** The rows stay enabled: the settings page disables its entry for a user who may not operate the device. */
    @Override
    public boolean isRingtoneEnabled() {
        return false;
    }

    @Override
    public List<RingstoneConfig.RingBean> getRingBeans() {
        return ringBeans;
    }

    /** The chosen ringtone's position in the list; 0 when the list does not hold it. */
    @Override
    public int getRingtoneIndex() {
        // Linear search by each bean's own index: for beans with indexes 3, 5 and 7 and ringIndex
        // 5 the result is position 1; with ringIndex 4 it falls back to 0.
        if (ringBeans != null) {
            for (int i = 0; i < ringBeans.size(); i++) {
                if (ringBeans.get(i).getIndex() == ringIndex) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Loads the ringtones and shows the chosen one. */
    @Override
    public void refreshRingtones() {
        // The view's action state is set when the request starts and again on refresh, and undone
        // in onViewActive.
        getView().performAction();
        ringHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().undoAction();
            }

            @Override
            public void refresh() {
                getView().performAction();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // A code other than 1, a missing config and an empty list all count as a failed
                // load. The empty check also keeps the get below from failing, since
                // getRingtoneIndex may return 0.
                RingstoneConfig config = msg.what == 1 ? (RingstoneConfig) msg.obj : null;
                if (config == null || config.getList() == null || config.getList().isEmpty()) {
                    getView().resetAction();
                    return;
                }
                ringBeans = config.getList();
                ringIndex = config.getRingIndex();
                // ringIndex must be set before this line, because getRingtoneIndex looks it up in
                // the fresh list.
                getView().showActionText(ringBeans.get(getRingtoneIndex()).getName());
            }
        };
        model.setRelateType(deviceId, DHDevice.RelateType.ring, ringHandler);
    }

    /** Chooses the ringtone at that position of the list. */
    @Override
    public void selectRingtone(final int position) {
        // position must lie within a loaded list. The bean is read before the request so that the
        // answer can apply it.
        final RingstoneConfig.RingBean bean = ringBeans.get(position);
        getView().showLoading();
        ringHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Only a Boolean.TRUE answer moves the choice; on failure ringIndex keeps the
                    // previous ringtone.
                    ringIndex = bean.getIndex();
                    getView().showActionText(bean.getName());
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
        // The save names the ringtone by its device index, not by its list position.
        model.setRelate(deviceId, bean.getIndex(), DHDevice.RelateType.ring, ringHandler);
    }

    @Override
    public ArrayList<String> getRingtoneNames() {
        // Names are added in step order, so a list position equals a volume step and the view can
        // index the list with volumeStep.
        ArrayList<String> names = new ArrayList<>();
        for (int name : VOLUME_NAMES) {
            names.add(getView().getContext().getString(name));
        }
        return names;
    }

    /** The volume step shown: the first step at or above the device's volume, the loudest above 90. */
    @Override
    public int getRingtoneCount() {
        return volumeStep;
    }

    /** Loads the ring's volume and shows its step. */
    @Override
    public void clearRingtones() {
        getView().cancelAction();
        volumeHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().retryAction();
            }

            @Override
            public void refresh() {
                getView().cancelAction();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // Without a value the row shows its failed state and volumeStep keeps its earlier
                // step.
                if (msg.what != 1 || msg.obj == null) {
                    getView().confirmAction();
                    return;
                }
                // The raw volume is mapped to a step; for example, 65 gives step 2, shown with the
                // 70 name.
                volumeStep = stepOf((Integer) msg.obj);
                getView().setActionText(getRingtoneNames().get(volumeStep));
            }
        };
        model.setSoundLevel(deviceId, DHDevice.SoundVolumeType.playsound, volumeHandler);
    }

    /** Sets the ring's volume to the step at that position. */
    @Override
    public void playRingtone(final int step) {
        getView().showLoading();
        volumeHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // The step is stored only after a Boolean.TRUE answer, so a failed save leaves
                    // the shown step unchanged.
                    volumeStep = step;
                    getView().setActionText(getRingtoneNames().get(step));
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
        // step must be 0 to 4; the device gets the volume value itself, so step 3 sends 80.
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound, VOLUMES[step], volumeHandler);
    }

    /**
     * Returns the first position whose volume is at least the given one: 50 and below give 0, 51
     * gives 1, 90 gives 4, and 95 also gives 4 through the fallback.
     */
    static int stepOf(int volume) {
        for (int i = 0; i < VOLUMES.length; i++) {
            if (volume <= VOLUMES[i]) {
                return i;
            }
        }
        return VOLUMES.length - 1;
    }

    @Override
    public void unInit() {
        super.unInit();
        // Both rows' handlers are cancelled and their queued messages removed, so no answer
        // reaches the view after teardown. A row that never sent a request has a null handler and
        // is skipped.
        for (ReportingHandler handler : new ReportingHandler[]{ringHandler, volumeHandler}) {
            if (handler != null) {
                handler.setCancelled();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
