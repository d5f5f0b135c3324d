/*
 * Works on cruiseConfigs, the list that loadCruiseConfig fetches, through current(), which picks
 * the config at selectedCruise. Most edits change that list first, then save the whole list with
 * saveConfigs, passing an undo that runs if the save fails. The switch instead waits for the
 * device before changing its config. A returned schedule is saved as slices before it is written
 * into the config. handleIntent must run first, because every request uses its deviceId and
 * channelId.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceManagerModel;
import app.device.view.CruiseListView;
import app.device.view.CruiseView;
import app.provider.ProviderLocator;
import errors.ErrorMessages;
import handler.LoadingViewHandler;

/**
 * The smart cruise page's presenter: the channel's cruise configs (the first one is shown), the
 * cruise switch (the "regularCruise" ability), the mode (0 panorama, 1 collection points), the
 * stay time at each collection point and the cruise schedule the period list hands back (204).
 * Each change is saved at once and the page is redrawn from what was saved.
 */
public class SmartCruisePresenter<T extends CruiseListView> extends BasePresenter2<T> implements CruiseView {
    /** Cruising between collection points needs at least this many of them. */
    static final int MIN_COLLECTION_POINTS = 2;

    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    protected String channelId;
    protected DHChannel channel;
    /**
     * Replaced whole by each successful load; the edits below change it in place before saving.
     */
    protected ArrayList<CruiseConfig> cruiseConfigs = new ArrayList<>();
    /**
     * Can point past the end of the list after a removal; current() clamps it.
     */
    protected int selectedCruise;

    public SmartCruisePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
            if (channelId == null) {
                // Without a channel id in the intent, channel "0" is used.
                channelId = "0";
            }
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    public void loadCruiseConfig() {
        getView().showLoading();
        model.getConfigValue(deviceId, channelId, new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && msg.obj != null) {
                    // Copied into a new list, so adding or removing cruises here does not change
                    // the list the model returned.
                    cruiseConfigs = new ArrayList<>((List<CruiseConfig>) msg.obj);
                    getView().updateCruiseView(current());
                } else {
                    // On failure cruiseConfigs keeps whatever it held before.
                    getView().setControlsEnabled(false);
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        });
    }

    public DHChannel getDeviceInfo() {
        return channel;
    }

    public boolean isCollectionSupported() {
        return channel != null && channel.hasAbilityInDevice("CollectionPoint");
    }

    /** The channel has enough collection points to cruise between. */
    public boolean isCollectionCountValid() {
        CruiseConfig config = current();
        return config != null && config.getCurrentCollectionName() != null
                && config.getCurrentCollectionName().size() >= MIN_COLLECTION_POINTS;
    }

    public int getCollectionRemainTime() {
        CruiseConfig config = current();
        // With no config loaded, the stay time reads as 0.
        return config == null ? 0 : config.getStayTime();
    }

    public void setCollectionRemainTime(int seconds) {
        // The picker closes even when there is no config to change.
        getView().dismissWheelPicker();
        CruiseConfig config = current();
        if (config == null) {
            return;
        }
        final int old = config.getStayTime();
        // The new time is applied before the save; the undo restores the old one if the save
        // fails.
        config.setStayTime(seconds);
        saveConfigs(() -> config.setStayTime(old));
    }

    /** Switches cruising on or off; switched on without a schedule, the page reminds to set one. */
    @Override
    public void setCruiseEnabled(boolean enabled) {
        final CruiseConfig config = current();
        if (config == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // A one-channel device keeps the switch on the device, as it is read.
        String level = device != null && device.getChannelNum() == 1 ? "" : channelId;
        getView().showLoading();
        model.setMirror(deviceId, level, DHDevice.AbilitysSwitch.regularCruise.name(), enabled, new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Unlike the other edits, the config changes only after a Boolean.TRUE answer,
                    // so no undo is needed.
                    config.setCruiseEnable(enabled);
                    getView().updateCruiseView(config);
                    // A null list and an empty list both count as no schedule.
                    if (enabled && (config.getCruises() == null || config.getCruises().isEmpty())) {
                        getView().showSetPeriodTip();
                    }
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }

    /** 0 panorama, 1 collection points; collection without a stay time reminds to set one. */
    public void setCruiseMode(int mode) {
        final CruiseConfig config = current();
        if (config == null) {
            return;
        }
        final int old = config.getMode();
        config.setMode(mode);
        saveConfigs(() -> config.setMode(old));
        // The tip does not wait for the save: switching to mode 1 with a stay time of 5 seconds
        // shows it at once.
        if (mode == 1 && config.getStayTime() < 10) {
            getView().showSetRemainTimeTip();
        }
    }

    /** The period list (204) hands back the week: it becomes the cruise's schedule. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the period list's OK result is handled, and only while a config is shown.
        if (requestCode != 204 || resultCode != Activity.RESULT_OK || data == null || current() == null) {
            return;
        }
        final List<TimeSlice> slices = (List<TimeSlice>) data.getSerializableExtra("TIME_SLICES_LIST");
        if (slices == null) {
            return;
        }
        getView().showLoading();
        // The slices are sent first. Only after that request succeeds are they copied into the
        // config and the whole list saved, so two requests run one after the other.
        model.setRecordSlices(deviceId, channelId, "cruise", slices, new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    CruiseConfig config = current();
                    final List<String> old = config.getCruises();
                    List<String> cruises = new ArrayList<>();
                    for (TimeSlice slice : slices) {
                        // Each slice becomes one text entry: its period, a space, then its begin
                        // and end times joined by a dash.
                        cruises.add(slice.getPeriod() + " " + slice.getBeginTime() + "-" + slice.getEndTime());
                    }
                    config.setCruises(cruises);
                    saveConfigs(() -> config.setCruises(old));
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }

    @Override
    public ArrayList<CruiseConfig> getCruiseConfigs() {
        return cruiseConfigs;
    }

    @Override
    public void selectCruise(int cruiseIndex) {
        // An out-of-range index is ignored, and the page is not redrawn.
        if (cruiseIndex >= 0 && cruiseIndex < cruiseConfigs.size()) {
            selectedCruise = cruiseIndex;
            getView().updateCruiseView(current());
        }
    }

    @Override
    public void deleteCruise(int cruiseIndex) {
        // The last remaining cruise cannot be deleted.
        if (cruiseIndex >= 0 && cruiseIndex < cruiseConfigs.size() && cruiseConfigs.size() > 1) {
            final CruiseConfig removed = cruiseConfigs.remove(cruiseIndex);
            // After a delete the first cruise is shown. The undo puts the removed cruise back at
            // its old position but leaves the first one selected.
            selectedCruise = 0;
            saveConfigs(() -> cruiseConfigs.add(cruiseIndex, removed));
        }
    }

    @Override
    public boolean isCruiseRunning() {
        CruiseConfig config = current();
        return config != null && config.isCruiseEnable();
    }

    /** A new cruise, a copy of the shown one's mode and stay time with no schedule. */
    @Override
    public void onAddClick() {
        CruiseConfig config = current();
        if (config == null) {
            return;
        }
        final CruiseConfig added = new CruiseConfig();
        added.setMode(config.getMode());
        added.setStayTime(config.getStayTime());
        added.setCruises(new ArrayList<>());
        // The path is numbered by the count before adding: with two cruises, the new one is
        // "cruise2" and becomes selected at position 2.
        added.setCruisePath("cruise" + cruiseConfigs.size());
        cruiseConfigs.add(added);
        selectedCruise = cruiseConfigs.size() - 1;
        saveConfigs(() -> {
            cruiseConfigs.remove(added);
            selectedCruise = 0;
        });
    }

    @Override
    public int getCruiseCount() {
        return cruiseConfigs.size();
    }

    @Override
    public boolean hasCruise() {
        return !cruiseConfigs.isEmpty();
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    private CruiseConfig current() {
        // Clamps a stale selection to the last config: with three configs and selectedCruise 5,
        // the third one is used. Returns null when the list is empty.
        return cruiseConfigs.isEmpty() ? null : cruiseConfigs.get(Math.min(selectedCruise, cruiseConfigs.size() - 1));
    }

    /** Saves all the channel's cruise configs; a failed save takes the change back. */
    private void saveConfigs(final Runnable undo) {
        getView().showLoading();
        model.setCruiseConfigs(deviceId, channelId, cruiseConfigs, new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                // Any answer other than code 1 with a value counts as a failure. The undo runs
                // before the redraw, so the page shows the restored state.
                if (msg.what != 1 || msg.obj == null) {
                    undo.run();
                    getView().showToast(R.string.device_manager_save_failed);
                }
                // The page is redrawn after a success too, from the list as it now stands.
                if (current() != null) {
                    getView().updateCruiseView(current());
                }
            }
        });
    }
}
