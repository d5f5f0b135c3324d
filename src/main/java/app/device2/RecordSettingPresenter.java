/*
 * Presents one device channel's recording settings. handleIntent resolves the cached device and
 * channel, picks which switch rows and stream-type row to show from their abilities, and requests
 * their current values. Each reply arrives on a ViewHandler that checks the view is still active
 * before touching it. Toggles go through setDeviceAbility or setChannelAbility, which store the
 * key and requested state in fields that the shared switchCallback reads to confirm or revert the
 * switch. setStreamType relies on the streamTypes list built in handleIntent, and unInit cancels
 * the stored handlers and releases the model.
 */
package app.device2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.AlarmSettingView;
import app.device.view.ChannelSelectView;
import app.provider.ProviderLocator;
import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStoragePeriodListActivity;
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import handler.ReportingHandler;
import handler.ViewHandler;
import mvp.BaseCallback;
import authority.ChannelRecordAuthority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordSettingPresenter<T extends AlarmSettingView> extends BasePresenter2<T> implements ChannelSelectView {
    /**
     * Requested state of the most recent toggle. switchCallback shows it on success and its
     * negation on failure, and only one toggle's state is held at a time.
     */
    private boolean enabled;
    /**
     * Built only for single-channel devices with LocalRecord. Index 0 is main and 1 is extra1, the
     * same indexes onStreamTypeClick computes and setStreamType reads back.
     */
    private ArrayList<String> streamTypes;
    /**
     * Stream type name last reported or confirmed by the device. While it is empty,
     * onStreamTypeClick re-requests it instead of opening the dialog.
     */
    private String streamType;

    public RecordSettingPresenter(T view) {
        super(view);
    }

    /**
     * Handles the stream-type reply from recordModel.setPosition. It relies on channel already
     * being set by handleIntent.
     */
    ReportingHandler streamTypeCallback = new ViewHandler<T>((T)this.getView()) {
        @Override
        protected void handleViewMessage(Message msg) {
            if (!RecordSettingPresenter.this.getView().isViewActive()) {
                return;
            }

            // Authority is re-evaluated on every reply, before the result is shown, so the row's
            // enabled state follows the channel's current authority.
            boolean channelAuthority = ChannelRecordAuthority.hasAuthority(channel);
            RecordSettingPresenter.this.getView().updateAuthorityState(channelAuthority);

            // A what of 1 means success, and obj carries the type name. The field is stored even
            // when empty, which keeps onStreamTypeClick in reload mode.
            if (msg.what == 1) {
                String position = (String) msg.obj;
                streamType = position;
                if (!TextUtils.isEmpty(streamType)) {
                    RecordSettingPresenter.this.getView().showStreamType(getStreamLabel(streamType));
                } else {
                    RecordSettingPresenter.this.getView().showStreamType(RecordSettingPresenter.this.getView().getContext().getString(R.string.mobile_common_get_info_failed));
                }
            } else {
                RecordSettingPresenter.this.getView().showStreamType(RecordSettingPresenter.this.getView().getContext().getString(R.string.mobile_common_get_info_failed));
            }
        }

        // ViewHandler hooks: onViewActive hides the stream-type spinner and refresh shows it
        // again.
        @Override
        protected void onViewActive() {
            RecordSettingPresenter.this.getView().showStreamTypeLoading(false);
        }

        @Override
        public void refresh() {
            RecordSettingPresenter.this.getView().showStreamTypeLoading(true);
        }
    };

    /**
     * Case-insensitive match: "EXTRA1" gives the sub-stream label, while "main", any other value
     * or an empty string gives the main-stream label.
     */
    private String getStreamLabel(String type) {
        if (!TextUtils.isEmpty(type) && InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(type)) {
            return getView().getContext().getString(R.string.device_manager_sub_stream);
        }else {
            return getView().getContext().getString(R.string.device_manager_main_stream);
        }
    }

    /**
     * Holds the current ability-load handler so unInit can cancel it. Each loadAbilitySwitches
     * call replaces it.
     */
    ReportingHandler loadCallback;
    /**
     * Shows the ability spinner, builds the reply handler, then asks the net provider for the
     * listed device-level and channel-level switch keys.
     */
    private void loadAbilitySwitches(List<String> deviceArray, List<String> channelArray) {
        getView().showAbilityLoading(true);
        loadCallback = new ViewHandler<T>((T)this.getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (!RecordSettingPresenter.this.getView().isViewActive()) {
                    return;
                }

                // Any non-success code shows the load-failed message and leaves every switch as it
                // was.
                if (msg.what != 1) {
                    RecordSettingPresenter.this.getView().showLoadFailed(R.string.device_manager_load_failed);
                    return;
                }
                AbilityStatusInfo statusInfo = (AbilityStatusInfo) msg.obj;
                if (null != statusInfo) {
                    if (statusInfo.getDeviceMap() != null) {
                        HashMap<String, String> m = statusInfo.getDeviceMap();
                        if (m != null) {
                            // Keys are compared case-insensitively. localRecord drives the record
                            // switch, localStorageEnable drives the storage switch, and other keys
                            // are ignored. Only a value of "on" (any case) turns a switch on, so
                            // null or any other value turns it off.
                            for (String key : m.keySet()) {
                                if(DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                    RecordSettingPresenter.this.getView().setLocalRecordSwitch("on".equalsIgnoreCase(m.get(key)));
                                }
                                if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(key)) {
                                    RecordSettingPresenter.this.getView().setLocalStorageSwitch("on".equalsIgnoreCase(m.get(key)));
                                }
                                if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                    RecordSettingPresenter.this.getView().setLocalRecordSwitch("on".equalsIgnoreCase(m.get(key)));
                                }
                            }
                        }
                    }
                    // Channel-level switches are keyed by the numeric channel id
                    if (statusInfo.getChannelArray() != null) {
                        // The channel id is parsed as an int and used as the index, so channel "2"
                        // reads entry 2. A non-numeric id throws NumberFormatException. This loop
                        // runs after the device loop, so a channel-level localRecord value
                        // overrides the device-level one.
                        HashMap<String, String> m = statusInfo.getChannelArray().get(Integer.valueOf(channel.getChannelId()).intValue());
                        if (m != null) {
                            for (String key : m.keySet()) {
                                if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                    RecordSettingPresenter.this.getView().setLocalRecordSwitch("on".equalsIgnoreCase(m.get(key)));
                                }
                            }
                        }
                    }
                }
                return;
            }

            @Override
            protected void onViewActive() {
                RecordSettingPresenter.this.getView().showAbilityLoading(false);
            }

            @Override
            public void refresh() {
                RecordSettingPresenter.this.getView().showAbilityLoading(true);
            }

        };
        // Uses deviceId and channel set in handleIntent, so this must only run after they are
        // resolved.
        ProviderLocator.getDeviceNetProvider().getAbilityStatus(this.deviceId, this.channel.getChannelId(), deviceArray, channelArray, loadCallback);
    }

    /**
     * Does nothing unless both extras are non-empty and both the device and the channel are found
     * in the cache. In that case no rows are configured and nothing is requested.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getStringExtra("device_id");
            String channelId = intent.getStringExtra("channel_id");
            if (!TextUtils.isEmpty(this.deviceId) && !TextUtils.isEmpty(channelId)) {
                this.device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
                this.channel = ProviderLocator.getDeviceCacheManager().getChannel(this.deviceId, channelId);
                if (this.device != null && this.channel != null) {
                    // Lacking authority only triggers showNoAuthority. Setup continues, so the
                    // rows are still shown and loaded.
                    boolean setAuthority = ChannelRecordAuthority.hasAuthority(this.channel);
                    if (!setAuthority) {
                        getView().showNoAuthority();
                    }
                    List<String> deviceArray = new ArrayList<>();
                    List<String> channelArray = new ArrayList<>();
                    // A device with LocalStorageEnable shows the storage row and requests that key
                    // at device level.
                    if (this.device.hasAbility("LocalStorageEnable")) {
                        getView().showLocalStorageItem(true);
                        deviceArray.add(DHDevice.AbilitysSwitch.localStorageEnable.name());
                    } else {
                        getView().showLocalStorageItem(false);
                    }
                    // For example, a 4-channel device whose channel has ChnLocalStorage requests
                    // localRecord per channel, while a single-channel device with LocalRecord
                    // requests it per device.
                    if (this.device.hasAbility("LocalRecord") || this.channel.hasAbilityInDevice("ChnLocalStorage")) {
                        // Multi-channel devices with per-channel storage keep the switch on the channel
                        if (this.channel.hasAbilityInDevice("ChnLocalStorage") && this.device.getChannelNum() > 1) {
                            channelArray.add(DHDevice.AbilitysSwitch.localRecord.name());
                        } else {
                            deviceArray.add(DHDevice.AbilitysSwitch.localRecord.name());
                        }
                        getView().showLocalRecordItem(true);
                    } else {
                        getView().showLocalRecordItem(false);
                    }
                    // The request is sent only when at least one device-level or channel-level key was collected.
                    if (deviceArray.size() > 0 || channelArray.size() > 0) {
                        this.loadAbilitySwitches(deviceArray, channelArray);
                    }
                    // The stream-type row appears only for single-channel devices with
                    // LocalRecord. The list order defines the dialog indexes.
                    if (this.device.getChannelNum() == 1 && this.device.hasAbility("LocalRecord")) {
                        streamTypes = new ArrayList<>();
                        streamTypes.add(InterfaceConstant.RecordStreamType.main.name());
                        streamTypes.add(InterfaceConstant.RecordStreamType.extra1.name());
                        getView().showStreamTypeItem(true);
                        getView().showStreamTypeLoading(true);
                        // Spinner is shown first, and the reply lands in streamTypeCallback.
                        this.recordModel.setPosition(this.deviceId, channel.getChannelId(), this.streamTypeCallback);
                    } else {
                        getView().showStreamTypeItem(false);
                    }
                }
            }
        }

    }

    /**
     * Nulled by unInit, so stream-type loads and sets must not be started after unInit.
     */
    protected DeviceApi recordModel = new DeviceManagerModel();
    protected DHDevice device;
    /**
     * Null until handleIntent resolves it. The handlers and setters dereference it without
     * checking.
     */
    protected DHChannel channel;
    protected String deviceId;



    /**
     * Marks each stored handler cancelled and drops the reference, and releases the model, so
     * pending network replies are not applied to a torn-down view.
     */
    @Override
    public void unInit() {
        if (this.loadCallback != null) {
            this.loadCallback.setCancelled();
            this.loadCallback = null;
        }

        if (this.switchCallback != null) {
            this.switchCallback.setCancelled();
            this.switchCallback = null;
        }

        if (this.recordModel != null) {
            this.recordModel.unInit();
            this.recordModel = null;
        }

        if (this.streamTypeCallback != null) {
            this.streamTypeCallback.setCancelled();
            this.streamTypeCallback = null;
        }
    }

    /**
     * One handler shared by both toggle paths. On failure it resets the switch named by abilityKey
     * to the opposite of enabled and shows a fail toast. For example, turning local record on and
     * failing sets the switch back off. On success with a true obj it shows a toast and applies
     * enabled, and a false obj changes nothing.
     */
    ReportingHandler switchCallback = new ViewHandler<BaseCallback>((BaseCallback) getView()) {
        @Override
        protected void handleViewMessage(Message msg) {
            if (!RecordSettingPresenter.this.getView().isViewActive()) {
                return;
            }

            if (msg.what != 1) {
                // Revert the switch to its previous state
                if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(abilityKey)) {
                    RecordSettingPresenter.this.getView().setLocalStorageSwitch(!enabled);
                } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(abilityKey)) {
                    RecordSettingPresenter.this.getView().setLocalRecordSwitch(!enabled);
                }
                RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_bec_operate_fail);
            } else {
                if ((boolean) msg.obj) {
                    RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_bec_operate_success);
                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(abilityKey)) {
                        RecordSettingPresenter.this.getView().setLocalStorageSwitch(enabled);
                    } else if (!DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(abilityKey)) {
                    } else {
                        RecordSettingPresenter.this.getView().setLocalRecordSwitch(enabled);
                    }
                }
            }
        }

        @Override
        protected void onViewActive() {
            // abilityKey tells the view which row's spinner to hide or show.
            RecordSettingPresenter.this.getView().showSwitchLoading(abilityKey, false);
        }

        @Override
        public void refresh() {
            RecordSettingPresenter.this.getView().showSwitchLoading(abilityKey, true);
        }
    };

    /**
     * Key of the most recent toggle. switchCallback uses it to choose which switch to confirm or
     * revert.
     */
    protected String abilityKey;

    /**
     * Device-level toggle: it records the key and state, shows that row's spinner, then sends the
     * request.
     */
    @Override
    public void setDeviceAbility(String ability, boolean enable) {
        this.abilityKey = ability;
        this.enabled = enable;
        RecordSettingPresenter.this.getView().showSwitchLoading(abilityKey, true);
        ProviderLocator.getDeviceNetProvider().setAbilitySwitch(this.deviceId, ability, enable, this.switchCallback);
    }

    /**
     * Channel-level toggle for this channel's id. It records the same key and state fields, so the
     * shared switchCallback applies the result.
     */
    @Override
    public void setChannelAbility(String ability, boolean enable) {
        this.abilityKey = ability;
        this.enabled = enable;
        ProviderLocator.getDeviceNetProvider().setChannelAbilitySwitch(this.deviceId, this.channel.getChannelId(), ability, enable, this.switchCallback);
    }

    @Override
    public ArrayList<String> getStreamTypes() {
        return streamTypes;
    }

    /**
     * Re-requests the current stream type through the same callback used at setup.
     */
    private void loadStreamType() {
        recordModel.setPosition(deviceId, channel.getChannelId(), streamTypeCallback);
    }

    @Override
    public void onStreamTypeClick() {
        if (TextUtils.isEmpty(streamType)) {
            loadStreamType();
        } else {
            // "extra1" in any case selects index 1, and "main" or any other value selects 0,
            // matching the streamTypes order.
            int selectIndex = InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(streamType) ? 1 : 0;
            getView().showStreamTypeDialog(selectIndex);
        }
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void setStreamType(int index) {
        // Silently ignores a negative index, a missing list (multi-channel devices never build
        // one) or an index past the end, such as 2 with two entries.
        if (index < 0 || null == streamTypes || streamTypes.size() <= index) {
            return;
        }
        String streamTypeSelect = streamTypes.get(index);
        if(TextUtils.isEmpty(streamTypeSelect)) {
            return;
        }
        getView().showLoading();
        // A new handler is created for each call and is not stored in a field.
        recordModel.setLocalRecordParam(deviceId, channel.getChannelId(), streamTypeSelect, new ViewHandler<T>( getView()){

            @Override
            protected void onViewActive() {
                RecordSettingPresenter.this.getView().dismissLoading();
            }

            @Override
            public void refresh() {
                RecordSettingPresenter.this.getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (!RecordSettingPresenter.this.getView().isViewActive()) {
                    return;
                } else {
                    if (msg.what == 1) {
                        // streamType changes only after the device confirms with true. Otherwise
                        // the previous label is shown again if one is known.
                        if ((boolean) msg.obj) {
                            RecordSettingPresenter.this.getView().onStreamTypeSet();
                            streamType = streamTypeSelect;
                            RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_bec_operate_success);
                            RecordSettingPresenter.this.getView().showStreamType(getStreamLabel(streamType));
                        } else {
                            if (!TextUtils.isEmpty(streamType)) {
                                RecordSettingPresenter.this.getView().showStreamType(getStreamLabel(streamType));
                            }

                            RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_bec_operate_fail);
                        }
                    } else {
                        if (!TextUtils.isEmpty(streamType)) {
                            RecordSettingPresenter.this.getView().showStreamType(getStreamLabel(streamType));
                        }

                        // Error code returned when the device cannot change its record stream
                        if (msg.arg1 == 3069) {
                            RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_device_not_support_record_streamset);
                        } else {
                            RecordSettingPresenter.this.getView().showToast(R.string.mobile_common_bec_operate_fail);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void openLocalStoragePeriodList() {
        // The last argument is true when the channel lacks record authority. The view's context is
        // cast to Activity, so any other context throws ClassCastException.
        LocalStoragePeriodListActivity.start((Activity)this.getView().getContext(), deviceId, this.channel.getChannelId(), !ChannelRecordAuthority.hasAuthority(channel));
    }
}
