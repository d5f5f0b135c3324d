/*
 * Presents one device's alarm sound setting as a list of labelled options with a selected index,
 * and writes a chosen index back through the device SaaS provider. initFromIntent, or
 * loadVolumeSettings when the device was not cached yet, fixes the mode. Four-level volume (mute,
 * low, middle, high) is used when ChannelRecordAuthority reports volume levels or the device has
 * PlaySoundModify; otherwise three named sound types are used. In volume mode the provider speaks
 * percentages, converted by toVolumeLevel and toVolumePercent; in sound-type mode it speaks
 * AlarmSoundType names, converted by parseSoundType and soundTypeName. saveVolume needs device and
 * the mode flag set by one of those two methods first.
 */
package app.device2;

import android.content.Intent;

import authority.ChannelRecordAuthority;
import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.view.SummerTimeView;
import app.provider.ProviderLocator;

import java.util.ArrayList;

public class AlarmVolumePresenter<T extends SummerTimeView> extends RecordInfoMapper<T> {

    /**
     * Labels for volume mode; a label's position is the index handed to toVolumePercent, so index
     * 2 shows middle and is written as 60 percent.
     */
    private final int[] volumeLabels = {
            R.string.device_manager_mute,
            R.string.device_manager_low,
            R.string.device_manager_middle,
            R.string.device_manager_high
    };
    /**
     * Labels for sound-type mode, ordered to match parseSoundType and soundTypeName: index 0 pairs
     * with alert, 1 with notice, 2 with mute.
     */
    private final int[] loudnessLabels = {
        R.string.device_manager_loud_voice,
        R.string.device_manager_soft_voice,
        R.string.device_manager_silent
    };
    private DHDevice device;
    /**
     * Points at one of the two arrays above; loadVolumeSettings builds its option list from it.
     */
    private int[] optionLabels;
    /**
     * Chooses volume mode over sound-type mode; it stays false only when neither the authority
     * check nor the PlaySoundModify ability holds.
     */
    private boolean usePlaySoundModify = false;

    public AlarmVolumePresenter(T view) {
        super(view);
    }

    @Override
    public void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // If the device is not cached, loadVolumeSettings sets these once it finds the device.
        if (null == device) {
            return;
        }
        // Either test is enough, so a device with volume levels but without PlaySoundModify still
        // uses volume mode, served by the alarm-volume calls instead of the play-sound calls.
        usePlaySoundModify = ChannelRecordAuthority.supportsVolumeLevels(device)||
                device.hasAbility("PlaySoundModify");
        if (usePlaySoundModify) {
            optionLabels = volumeLabels;
        } else {
            optionLabels = loudnessLabels;
        }
    }

    @Override
    RecordMapper loadVolumeSettings() throws BusinessException {
        // Reads the cache on every load; a missing device yields a null mapper rather than an
        // exception.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if(dhDevice == null) {
            return null;
        }
        // Fills in state only when initFromIntent found no cached device; once set, later loads
        // keep the first device and mode.
        if (device == null) {
            device = dhDevice;
            usePlaySoundModify = ChannelRecordAuthority.supportsVolumeLevels(device)||
                    device.hasAbility("PlaySoundModify");
            optionLabels = usePlaySoundModify ? volumeLabels : loudnessLabels;
        }
        int volume;
        if (usePlaySoundModify) {
            // Within volume mode the ability picks the endpoint: play-sound volume with
            // PlaySoundModify, alarm volume otherwise; both return a percentage.
            if (dhDevice.hasAbility("PlaySoundModify")) {
                int percent = ProviderLocator.getDHDeviceSaaSProvider().getSoundVolume(deviceId,
                        DHDevice.SoundVolumeType.playsound, 15000);
                // Example: 45 percent falls in the 31 to 60 band and becomes index 2 (middle).
                volume = toVolumeLevel(percent);
            } else {
                int percent = ProviderLocator.getDHDeviceSaaSProvider().getAlarmVolume(deviceId, 15000);
                volume = toVolumeLevel(percent);
            }
        } else {
            // The DeviceAlarmSound ability selects that call, otherwise the plain alarm-sound
            // call; either returns a type name parsed to an index.
            if (device.hasAbility("DeviceAlarmSound")) {
                String type = ProviderLocator.getDHDeviceSaaSProvider().getDeviceAlarmSound(deviceId, 15000);
                volume = parseSoundType(type);
            } else {
                String type = ProviderLocator.getDHDeviceSaaSProvider().getAlarmSound(deviceId, 15000);
                volume = parseSoundType(type);
            }
        }

        RecordMapper mappedRecord = new RecordMapper();
        // The index and the labels come from the same mode, so the index stays within the labels:
        // at most 3 for four labels, at most 2 for three.
        mappedRecord.setSelectedIndex(volume);

        ArrayList<String> labels = new ArrayList<String>();
        for (int labelId : optionLabels) {
            // Resolves each resource id through the view's context, so the view must be attached
            // when this runs.
            labels.add(getView().getContext().getString(labelId));
        }
        mappedRecord.setOptions(labels);
        return mappedRecord;
    }

    @Override
    boolean saveVolume(int volume) throws BusinessException {
        // Mirrors the branch choices of loadVolumeSettings and converts the index back; the
        // play-sound call takes the percentage as a string, the alarm-volume call as an int.
        if (usePlaySoundModify) {
            if (device.hasAbility("PlaySoundModify")) {
                return ProviderLocator.getDHDeviceSaaSProvider().setSoundVolume(deviceId,
                        DHDevice.SoundVolumeType.playsound,
                        String.valueOf(toVolumePercent(volume)), 15000);
            } else {
                return ProviderLocator.getDHDeviceSaaSProvider().setAlarmVolume(deviceId,
                        toVolumePercent(volume), 15000);
            }
        } else {
            if (device.hasAbility("DeviceAlarmSound")) {
               return ProviderLocator.getDHDeviceSaaSProvider().setDeviceAlarmSound(deviceId,
                       soundTypeName(volume),
                        15000);
            } else {
                return ProviderLocator.getDHDeviceSaaSProvider().setAlarmSound(deviceId,
                        soundTypeName(volume),
                        15000);
            }

        }
    }

    /**
     * Matches the AlarmSoundType names ignoring case; null or any unknown string maps to 0, the
     * same as alert.
     */
    private int parseSoundType(String soundType) {
        if (InterfaceConstant.AlarmSoundType.alert.name()
                .equalsIgnoreCase(soundType)) {
            return 0;
        } else if (InterfaceConstant.AlarmSoundType.notice.name()
                .equalsIgnoreCase(soundType)) {
            return 1;
        } else if (InterfaceConstant.AlarmSoundType.mute.name()
                .equalsIgnoreCase(soundType)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Inverse of parseSoundType; any index outside 0 to 2 is written as alert.
     */
    private String soundTypeName(int level) {
        if (level == 0) {
            return InterfaceConstant.AlarmSoundType.alert.name();
        } else if (level == 1) {
            return InterfaceConstant.AlarmSoundType.notice.name();
        } else if (level == 2) {
            return InterfaceConstant.AlarmSoundType.mute.name();
        } else {
            return InterfaceConstant.AlarmSoundType.alert.name();
        }
    }

    /**
     * Buckets a percentage: 0 or below gives 0, 1 to 30 gives 1, 31 to 60 gives 2, 61 to 100 gives
     * 3, and anything above 100 falls back to 0. Example: 30 gives 1, while 31 gives 2.
     */
    private int toVolumeLevel(int percent) {
        if (0 >= percent) {
            return 0;
        } else if (30 >= percent) {
            return 1;
        } else if (60 >= percent) {
            return 2;
        } else if (100 >= percent) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Maps each index to the top of its toVolumeLevel band, so a round trip keeps the index: 2
     * becomes 60, which reads back as 2. Any unknown index writes 0.
     */
    private int toVolumePercent(int level) {
        if(0 == level) {
            return 0;
        } else if(1 == level) {
            return 30;
        } else if(2 == level) {
            return 60;
        } else if(3 == level) {
            return 100;
        } else {
            return 0;
        }
    }

}
