/*
 * Shows a device's settings rows and sends each click to its page, along with a copy of the extras
 * this page was started with. onCreate points every row at onClick and hides four rows when the
 * cached device or channel lacks the matching ability. On first creation it also embeds one
 * settings fragment, chosen from the channel_id and ap_id extras. onClick copies the extras again
 * on each click and adds what the target needs, either a DATA_TYPE or a defaulted channel_id,
 * before starting it. The human sensitivity row instead passes the cached channel object.
 * onMessageEvent closes the page once its device is removed.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lc.base.BaseActivity;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_Intrusiondetection.IntrusionDetectionActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionTimeIntervalActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.HumanDetectSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDevicePassword4TCMActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.ThirdPartChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_ringtone.RingtoneActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.p_snoozesetting.ChimeVoiceActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_tls.DeviceTlsActivity;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.provider.ProviderLocator;
import event.BaseEvent;

/**
 * 设备设置 (/DHDeviceModule/activity/DeviceSettingActivity): the device's settings rows, each opening its settings page
 * with the extras this page was started with (device_id, ap_id, DEVICE_SETTING_TYPE_PARAM); a device's own settings
 * (no channel or AP named) show below them (DeviceNoChannelSettingFragment), a channel's its own (ChannelSettingFragment).
 */
public class DeviceSettingActivity extends BaseActivity {

    @Override
    public int getRootLayoutId() {
        // The layout must hold every id onCreate looks up, since each lookup is used without a
        // null check.
        return R.layout.device_module_activity_device_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every row calls this activity's onClick, which tells the rows apart by view id.
        findViewById(R.id.device_setting_info).setOnClickListener(this);
        findViewById(R.id.device_setting_ring).setOnClickListener(this);
        findViewById(R.id.device_setting_tls).setOnClickListener(this);
        findViewById(R.id.device_setting_notifications).setOnClickListener(this);
        findViewById(R.id.device_setting_encryption).setOnClickListener(this);
        findViewById(R.id.device_setting_time_zone).setOnClickListener(this);
        findViewById(R.id.device_setting_chime_voice).setOnClickListener(this);
        findViewById(R.id.device_setting_doorbell_ring).setOnClickListener(this);
        findViewById(R.id.device_setting_pir_area).setOnClickListener(this);
        findViewById(R.id.device_setting_smart_cruise).setOnClickListener(this);
        findViewById(R.id.device_setting_device_password).setOnClickListener(this);
        findViewById(R.id.device_setting_voice_interaction).setOnClickListener(this);
        findViewById(R.id.device_setting_human_sensitivity).setOnClickListener(this);
        findViewById(R.id.device_setting_third_chime).setOnClickListener(this);
        findViewById(R.id.device_setting_motion_sensitivity).setOnClickListener(this);
        findViewById(R.id.device_setting_detection_interval).setOnClickListener(this);
        findViewById(R.id.device_setting_intrusion).setOnClickListener(this);
        // Rows the first commit's setting parts show only for a device with the ability (ChannelSettingFragment's
        // initRingSound, initSmartCruise and initIntrusionDetection, DeviceNoChannelSettingFragment's addRemindSoundSection).
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // A device missing from the cache comes back null, and both device-level ability rows
        // below then hide.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(args.getString("device_id"));
        // channelId turns a missing or empty channel into "0", so a device-level start checks the
        // abilities of channel "0".
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(args.getString("device_id"), channelId(args));
        findViewById(R.id.device_setting_ring).setVisibility(device != null && device.hasAbility("Ring") ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_setting_chime_voice).setVisibility(device != null && device.hasAbility("PSE") ? View.VISIBLE : View.GONE);
        // Channel rows test hasAbilityInDevice rather than a device ability, and a null channel
        // hides them.
        findViewById(R.id.device_setting_smart_cruise).setVisibility(channel != null && channel.hasAbilityInDevice("TimedCruise") ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_setting_intrusion).setVisibility(channel != null && channel.hasAbilityInDevice("IVSCR") ? View.VISIBLE : View.GONE);
        // The device's own settings (no channel or AP named: a card's more button names an empty channel) with its remove button.
        Bundle extras = getIntent().getExtras();
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy. The device fragment needs an empty or missing
        // channel_id and no ap_id key at all, even one mapped to null.
        if (savedInstanceState == null && extras != null && TextUtils.isEmpty(extras.getString("channel_id")) && !extras.containsKey("ap_id")) {
            DeviceNoChannelSettingFragment fragment = new DeviceNoChannelSettingFragment();
            // A fresh Bundle, so later puts into the fragment's arguments and the intent's extras
            // stay apart.
            fragment.setArguments(new Bundle(extras));
            getSupportFragmentManager().beginTransaction().add(R.id.device_setting_fragment, fragment).commit();
        } else if (savedInstanceState == null && extras != null && !TextUtils.isEmpty(extras.getString("channel_id"))
                && !"-1".equals(extras.getString("channel_id")) && !extras.containsKey("ap_id")) {
            // A channel's own settings (the live page's settings button names its channel).
            ChannelSettingFragment fragment = new ChannelSettingFragment();
            // Example: channel_id "2" embeds this fragment, "" embeds the device fragment, and
            // "-1" or any ap_id key embeds neither.
            fragment.setArguments(new Bundle(extras));
            getSupportFragmentManager().beginTransaction().add(R.id.device_setting_fragment, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // A new copy for each click, so the keys put for one row (DATA_TYPE, channel_id) never
        // reach the intent or the next click.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Class<?> page;
        if (v.getId() == R.id.device_setting_info) {
            // The device info page shows the device itself, not one of its channels.
            bundle.putString("DATA_TYPE", "DATA_DEVICE");
            page = DeviceBaseInfoActivity.class;
        } else if (v.getId() == R.id.device_setting_ring) {
            page = RingtoneActivity.class;
        } else if (v.getId() == R.id.device_setting_tls) {
            page = DeviceTlsActivity.class;
        } else if (v.getId() == R.id.device_setting_notifications) {
            page = NotificationsSettingActivity.class;
        } else if (v.getId() == R.id.device_setting_encryption) {
            // The video encryption page: its switch and password rows.
            page = VideoEncryptionActivity.class;
        } else if (v.getId() == R.id.device_setting_time_zone) {
            page = TimeZoneConfigActivity.class;
        } else if (v.getId() == R.id.device_setting_chime_voice) {
            page = ChimeVoiceActivity.class;
        } else if (v.getId() == R.id.device_setting_doorbell_ring) {
            page = RingConfigActivity.class;
        } else if (v.getId() == R.id.device_setting_pir_area) {
            page = PIRAreaActivity.class;
        } else if (v.getId() == R.id.device_setting_smart_cruise) {
            page = SmartCruiseActivity.class;
        } else if (v.getId() == R.id.device_setting_device_password) {
            page = ModifyDevicePassword4TCMActivity.class;
        } else if (v.getId() == R.id.device_setting_voice_interaction) {
            page = VoiceInteractionActivity.class;
        } else if (v.getId() == R.id.device_setting_third_chime) {
            // channel_id is written out so the page always gets one: an extra of "" or none
            // becomes "0".
            bundle.putString("channel_id", channelId(bundle));
            page = ThirdPartChimeActivity.class;
        } else if (v.getId() == R.id.device_setting_motion_sensitivity) {
            // No level given: the page loads the channel's.
            bundle.putString("channel_id", channelId(bundle));
            page = DetectionSensitivityActivity.class;
        } else if (v.getId() == R.id.device_setting_detection_interval) {
            bundle.putString("channel_id", channelId(bundle));
            page = DetectionTimeIntervalActivity.class;
        } else if (v.getId() == R.id.device_setting_intrusion) {
            bundle.putString("channel_id", channelId(bundle));
            page = IntrusionDetectionActivity.class;
        } else if (v.getId() == R.id.device_setting_human_sensitivity) {
            // The page takes the cached channel, as the device router opens it; an uncached one opens nothing.
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(bundle.getString("device_id"), channelId(bundle));
            if (channel != null) {
                // Started for a result with request code 222; the null argument is passed through
                // as it stands.
                HumanDetectSensitivityActivity.start(this, channel, null, 222);
            }
            // Returns early so the generic startActivity below does not open a second page.
            return;
        } else {
            // Clicks from any other view open nothing.
            return;
        }
        // putExtras adds the prepared bundle's keys to the new intent.
        startActivity(new Intent(this, page).putExtras(bundle));
    }

    /** Its device deleted (the device cache tells DEVICE_REMOVED): the page closes. */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only a BusinessEvent carries a bundle; any other event leaves it null and never closes
        // the page.
        Bundle bundle = event instanceof BusinessEvent ? ((BusinessEvent) event).getBundle() : null;
        // TextUtils.equals counts two missing ids as equal, so a removal event without device_id
        // also closes a page started without one.
        if (BusinessEvent.DEVICE_REMOVED.equals(event.getCode()) && bundle != null
                && TextUtils.equals(bundle.getString("device_id"), getIntent().getStringExtra("device_id"))) {
            finish();
        }
    }

    /** The channel the page was started for, else the device's first channel. */
    private static String channelId(Bundle bundle) {
        String channelId = bundle.getString("channel_id");
        // Example: null or "" gives "0", while "3" stays "3".
        return TextUtils.isEmpty(channelId) ? "0" : channelId;
    }
}
