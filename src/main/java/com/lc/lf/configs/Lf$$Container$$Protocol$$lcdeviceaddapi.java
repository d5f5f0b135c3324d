/*
 * Builds a fixed list of Protocol entries, each binding one handler class to a group string and a
 * name string, and hands that list out through provideProtocols. The constructor does all the
 * work. It creates an ArrayList and appends 141 entries in source order, each with group "device".
 * Each entry gets setOnline(true) and then setSticky(true) before it is stored. provideProtocols
 * only returns the field, so callers see exactly the entries and order the constructor built. Many
 * handler classes appear more than once, so several names share one class.
 */
package com.lc.lf.configs;

import java.util.ArrayList;
import java.util.Collection;

import protocolprovider.ProtocolProvider;
import protocol.Protocol;

/**
 * Implements ProtocolProvider so code holding a provider can ask an instance for its entries;
 * because the class is final, no subclass can add entries to or change what this constructor
 * registers.
 */
public final class Lf$$Container$$Protocol$$lcdeviceaddapi implements ProtocolProvider {
  /**
   * Assigned once in the constructor and returned as-is by provideProtocols; it is not final, but
   * nothing in this class reassigns or edits it after construction.
   */
  private Collection<Protocol> protocols;

  /**
   * Runs every registration eagerly, so constructing the provider makes 141 Protocol.create calls
   * even if provideProtocols is never called; every entry is built with the same chain of create,
   * setOnline and setSticky.
   */
  public Lf$$Container$$Protocol$$lcdeviceaddapi() {
    // ArrayList keeps insertion order and accepts duplicates, so the returned collection lists
    // entries exactly in the order of the add calls below, and nothing here checks whether a name
    // is already taken.
    protocols = new ArrayList<>();
    // Each add relies on setSticky returning a Protocol, since that result is what goes into the
    // Collection<Protocol>; create fixes the handler class, group and name, and the two setters
    // mark the entry before it is stored. This entry is index 0.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelClearAction.class,
            "device",
            "abAlarmSound")
            .setOnline(true)
            .setSticky(true));

    // Same handler class as the entry above under a second name; with the next entry,
    // DeviceChannelClearAction is paired with three different name strings in the device group.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelClearAction.class,
            "device",
            "gotoAbAlarmSound")
            .setOnline(true)
            .setSticky(true));

    // Third name for DeviceChannelClearAction; a snake_case spelling beside camelCase ones is a
    // pairing that repeats for many handlers below, and each spelling is its own entry paired with
    // the same class.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelClearAction.class,
            "device",
            "device_manager_ab_alarm_sound")
            .setOnline(true)
            .setSticky(true));

    // DeviceChannelSetAction takes two names, both with the goto prefix; unlike most pairs in this
    // list, neither uses a snake_case form.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelSetAction.class,
            "device",
            "gotoAlarmNotification")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelSetAction.class,
            "device",
            "gotoTalkNotification")
            .setOnline(true)
            .setSticky(true));

    // DeviceSyncAction is paired only with aiMotionZone; a single-name entry like this has no
    // twin, so removing it removes the only entry in this list that carries this class.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceSyncAction.class,
            "device",
            "aiMotionZone")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceStatusAction.class,
            "device",
            "alarmPIR")
            .setOnline(true)
            .setSticky(true));

    // DeviceRegisterAction is used for alarmPIRZone here and device_manager_pir_zone_set next,
    // while alarmPIR just above is bound to a different class, DeviceStatusAction; names that look
    // alike do not share a handler unless the class argument says so.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceRegisterAction.class,
            "device",
            "alarmPIRZone")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceRegisterAction.class,
            "device",
            "device_manager_pir_zone_set")
            .setOnline(true)
            .setSticky(true));

    // alarmSoundDuration comes before alarmSound in the list; order here is only insertion order,
    // and nothing in this class sorts or indexes entries by name.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceUpdateAction.class,
            "device",
            "alarmSoundDuration")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceUpdateAction.class,
            "device",
            "device_manager_alarm_sound_duration")
            .setOnline(true)
            .setSticky(true));

    // DeviceOpenAction takes alarmSound and device_manager_alarm_sound, while the
    // alarmSoundDuration pair above uses DeviceUpdateAction, so these two similar names lead to
    // two different classes.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceOpenAction.class,
            "device",
            "alarmSound")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceOpenAction.class,
            "device",
            "device_manager_alarm_sound")
            .setOnline(true)
            .setSticky(true));

    // boundingBox pairs with device_settings_bounding_box, which uses a device_settings_ prefix
    // rather than device_manager_; the prefix varies from pair to pair and is part of the stored
    // name.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceDisconnectAction.class,
            "device",
            "boundingBox")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceDisconnectAction.class,
            "device",
            "device_settings_bounding_box")
            .setOnline(true)
            .setSticky(true));

    // callRecord is paired with home_shortcut_device_manager_call_record, which has a longer
    // prefix, so the second name of a pair cannot always be derived from the first by changing
    // case.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceScanAction.class,
            "device",
            "callRecord")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceScanAction.class,
            "device",
            "home_shortcut_device_manager_call_record")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceLockAction.class,
            "device",
            "carDetect")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceLockAction.class,
            "device",
            "device_manager_car_detect")
            .setOnline(true)
            .setSticky(true));

    // This literal is the only spelling of checkAbDecible in the list, and DeviceSleepAction has
    // no second name.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceSleepAction.class,
            "device",
            "checkAbDecible")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceSearchAction.class,
            "device",
            "chimeVoice")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceSearchAction.class,
            "device",
            "device_manage_chime_voice")
            .setOnline(true)
            .setSticky(true));

    // DeviceMuteAction is paired with crossLineDetection, while crossLineHuman next is paired with
    // a deviceprotocols class; each entry names its class explicitly, so neighbouring names never
    // inherit a handler.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceMuteAction.class,
            "device",
            "crossLineDetection")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceMuteAction.class,
            "device",
            "device_settings_cross_line_detection")
            .setOnline(true)
            .setSticky(true));

    // First entry taken from the deviceprotocols package; it still uses group "device", so the
    // package of a handler class has no bearing on its group. This is the 25th add, so it sits at
    // index 24 in the returned list.
    protocols.add(Protocol.create(
            deviceprotocols.CrossLineHuman.class,
            "device",
            "crossLineHuman")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.CrossLineHuman.class,
            "device",
            "device_manager_human_detect_cross_line")
            .setOnline(true)
            .setSticky(true));

    // crossRegion, customMediaPsw and customRing each get a single entry, while customReply
    // between them gets two.
    protocols.add(Protocol.create(
            deviceprotocols.CrossRegion.class,
            "device",
            "crossRegion")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.CustomMediaPsw.class,
            "device",
            "customMediaPsw")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.CustomReply.class,
            "device",
            "customReply")
            .setOnline(true)
            .setSticky(true));

    // device_detail_quick_responses shares CustomReply with customReply even though it uses a
    // different noun, so a pair has to be read from the class argument, not guessed from the
    // names.
    protocols.add(Protocol.create(
            deviceprotocols.CustomReply.class,
            "device",
            "device_detail_quick_responses")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.CustomRing.class,
            "device",
            "customRing")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DefencePeriodSet.class,
            "device",
            "defencePeriodSet")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DefencePeriodSet.class,
            "device",
            "device_manager_defence_period_tip")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DefenceSetting.class,
            "device",
            "defenceSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DefenceSetting.class,
            "device",
            "device_manager_defence_setting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DeviceUpgrade.class,
            "device",
            "deviceUpgrade")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DisAlarmSetting.class,
            "device",
            "disAlarmSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DisAlarmSetting.class,
            "device",
            "device_setting_disarm_settings")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.FlowStatisRegion.class,
            "device",
            "flowStatisRegion")
            .setOnline(true)
            .setSticky(true));

    // gotoIotCrossLineSet sits among the settings entries rather than with the goto block near the
    // end; its position means nothing beyond list order.
    protocols.add(Protocol.create(
            deviceprotocols.IotCrossLineSet.class,
            "device",
            "gotoIotCrossLineSet")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.HoveringAlarm.class,
            "device",
            "hoveringAlarm")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.HoveringAlarm.class,
            "device",
            "device_manager_hovering_alarm")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.HumanDetect.class,
            "device",
            "humanDetect")
            .setOnline(true)
            .setSticky(true));

    // Handlers switch back to app.dispatch2 here; the two packages alternate through the list, and
    // both use the same create, setOnline, setSticky chain.
    protocols.add(Protocol.create(
            app.dispatch2.HumanDetectionSensitivity.class,
            "device",
            "humanDetectionSensitivity")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.HumanDetectionSensitivity.class,
            "device",
            "device_human_detection_sensitivity")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.ImsVolume.class,
            "device",
            "imsVolume")
            .setOnline(true)
            .setSticky(true));

    // mobile_common_volume_dh goes to ImsVolume, while mobile_common_volume_lc further down goes
    // to DeviceResumeAction; the two names differ only in their last segment yet are paired with
    // different classes, so they must not be merged.
    protocols.add(Protocol.create(
            app.dispatch2.ImsVolume.class,
            "device",
            "mobile_common_volume_dh")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.IntrusionDetection.class,
            "device",
            "intrusionDetection")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.IntrusionDetection.class,
            "device",
            "device_settings_intrusion_detection")
            .setOnline(true)
            .setSticky(true));

    // The trailing digit is part of both stored names, linkageScoutSiren2 and its twin
    // device_manager_linkage_scout_siren2.
    protocols.add(Protocol.create(
            app.dispatch2.LinkageScoutSiren.class,
            "device",
            "linkageScoutSiren2")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.LinkageScoutSiren.class,
            "device",
            "device_manager_linkage_scout_siren2")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.LocalVideoPlan.class,
            "device",
            "localVideoPlan")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.LocalVideoPlan.class,
            "device",
            "device_manager_local_video_plan")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MallDetectArea.class,
            "device",
            "mallDetectArea")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.ModifyDevicePsw.class,
            "device",
            "modifyDevicePsw")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MotionDetect.class,
            "device",
            "motionDetect")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MotionSet.class,
            "device",
            "motionSet")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MotionSet.class,
            "device",
            "device_manager_motion_zone_set")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MsgNotifications.class,
            "device",
            "msgNotifications")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MsgNotifications.class,
            "device",
            "device_settings_notifications")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.MutiDetectArea.class,
            "device",
            "mutiDetectArea")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.NetworkType.class,
            "device",
            "networkType")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.NetworkType.class,
            "device",
            "device_manager_network_type")
            .setOnline(true)
            .setSticky(true));

    // nightModeChange and nightSet use different classes, and only nightSet has a second name.
    protocols.add(Protocol.create(
            app.dispatch2.NightModeChange.class,
            "device",
            "nightModeChange")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.NightSet.class,
            "device",
            "nightSet")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.NightSet.class,
            "device",
            "device_manager_night_setting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.OperationRecord.class,
            "device",
            "operationRecord")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.OperationRecord.class,
            "device",
            "device_setting_operation_record")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.PrivacyMode.class,
            "device",
            "privacyMode")
            .setOnline(true)
            .setSticky(true));

    // privacy_mode is the plain snake_case form of privacyMode, the simplest kind of pair here;
    // other pairs add prefixes such as device_manager_ or device_settings_.
    protocols.add(Protocol.create(
            app.dispatch2.PrivacyMode.class,
            "device",
            "privacy_mode")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.QuickSetup.class,
            "device",
            "quickSetup")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.QuickSetup.class,
            "device",
            "device_settings_quick_setup")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.RegionHumanDetect.class,
            "device",
            "regionHumanDetect")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.RegionHumanDetect.class,
            "device",
            "device_manager_human_detect_region")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.RingSetting.class,
            "device",
            "ringSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.RingSetting.class,
            "device",
            "device_manager_ring_setting")
            .setOnline(true)
            .setSticky(true));

    // scenemodeSetting uses a lower-case m inside the name, unlike the class SceneModeSetting; a
    // name and its class name are independent strings.
    protocols.add(Protocol.create(
            app.dispatch2.SceneModeSetting.class,
            "device",
            "scenemodeSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SceneModeSetting.class,
            "device",
            "device_manager_scenemode_setting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SearchLightSetting.class,
            "device",
            "searchLightSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SearchLightSetting.class,
            "device",
            "device_manager_search_light_setting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SensitiveDetect.class,
            "device",
            "sensitiveDetect")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SensitiveDetect.class,
            "device",
            "device_manager_sensitive_detect")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SimSingle.class,
            "device",
            "simSingle")
            .setOnline(true)
            .setSticky(true));

    // SimSingle is paired with signal_strength, a name that shares no word with simSingle; both
    // entries get identical flags.
    protocols.add(Protocol.create(
            app.dispatch2.SimSingle.class,
            "device",
            "signal_strength")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SirenSetting.class,
            "device",
            "sirenSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.SirenSetting.class,
            "device",
            "device_manager_siren_setting")
            .setOnline(true)
            .setSticky(true));

    // From smartLockKeysManager through wideDynamicSetting, each camelCase entry and the
    // snake_case entry after it share one app.dispatch2 class, with a different class for each of
    // those 15 pairs.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceBindAction.class,
            "device",
            "smartLockKeysManager")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceBindAction.class,
            "device",
            "device_manager_keys_manager")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceUnbindAction.class,
            "device",
            "smartLockSnapKey")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceUnbindAction.class,
            "device",
            "device_manager_snap_key")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceResetAction.class,
            "device",
            "smartLockUnlockHistory")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceResetAction.class,
            "device",
            "device_middle_page_unlock_history")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceRefreshAction.class,
            "device",
            "smartLockUnlockSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceRefreshAction.class,
            "device",
            "device_setting_unlock_settings")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DevicePairAction.class,
            "device",
            "smartTrack")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DevicePairAction.class,
            "device",
            "device_manager_smart_track")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceEnableAction.class,
            "device",
            "soundLocalization")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceEnableAction.class,
            "device",
            "device_manager_sound_localization")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceLinkAction.class,
            "device",
            "timeInterval")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceLinkAction.class,
            "device",
            "device_manager_title_time_interval")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceConnectAction.class,
            "device",
            "timeZoneSetting")
            .setOnline(true)
            .setSticky(true));

    // time_zone_settings ends in a plural that timeZoneSetting lacks; both strings are kept as
    // written and both are paired with DeviceConnectAction.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceConnectAction.class,
            "device",
            "time_zone_settings")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceHandoverAction.class,
            "device",
            "timedCruise")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceHandoverAction.class,
            "device",
            "device_manager_smart_cruise")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceCheckAction.class,
            "device",
            "tlsEnable")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceCheckAction.class,
            "device",
            "device_manager_tls_enable")
            .setOnline(true)
            .setSticky(true));

    // voicIntercom is stored as spelled, and its twin below is device_voice_intercom; the two
    // strings are independent entries, both paired with DeviceWakeAction.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceWakeAction.class,
            "device",
            "voicIntercom")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceWakeAction.class,
            "device",
            "device_voice_intercom")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceUnlockAction.class,
            "device",
            "voiceReply")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceUnlockAction.class,
            "device",
            "device_manager_voice_reply")
            .setOnline(true)
            .setSticky(true));

    // volume pairs with mobile_common_volume_lc next; the similar mobile_common_volume_dh name
    // earlier is bound to ImsVolume instead.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceResumeAction.class,
            "device",
            "volume")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceResumeAction.class,
            "device",
            "mobile_common_volume_lc")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DevicePrintAction.class,
            "device",
            "whiteLightSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DevicePrintAction.class,
            "device",
            "device_manager_white_light_setting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceReportAction.class,
            "device",
            "wideDynamicSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceReportAction.class,
            "device",
            "device_wide_dynamic_setting")
            .setOnline(true)
            .setSticky(true));

    // WifiInfo returns to the deviceprotocols package; its twin device_manager_wifi_signal uses
    // signal where the camelCase name uses info.
    protocols.add(Protocol.create(
            deviceprotocols.WifiInfo.class,
            "device",
            "wifiInfo")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.WifiInfo.class,
            "device",
            "device_manager_wifi_signal")
            .setOnline(true)
            .setSticky(true));

    // zoomFocus is the last single-name settings entry; of the 22 entries after it, all but
    // restart have a goto prefix, and several share one class.
    protocols.add(Protocol.create(
            deviceprotocols.ZoomFocus.class,
            "device",
            "zoomFocus")
            .setOnline(true)
            .setSticky(true));

    // DeviceSettingNavigation takes three names, gotoSetting, gotoDeleteDevice and
    // gotoAudioAcquisition, none of them with a snake_case twin.
    protocols.add(Protocol.create(
            deviceprotocols.DeviceSettingNavigation.class,
            "device",
            "gotoSetting")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DeviceSettingNavigation.class,
            "device",
            "gotoDeleteDevice")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.DeviceSettingNavigation.class,
            "device",
            "gotoAudioAcquisition")
            .setOnline(true)
            .setSticky(true));

    // From gotoElectric through gotoProtection, each navigation class is registered under exactly
    // one name.
    protocols.add(Protocol.create(
            deviceprotocols.ElectricNavigation.class,
            "device",
            "gotoElectric")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            deviceprotocols.FaceOpenNavigation.class,
            "device",
            "gotoFaceOpen")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.LocalStorageNavigation.class,
            "device",
            "gotoLocalStorage")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.LocalStoragePlanNavigation.class,
            "device",
            "gotoLocalStoragePlan")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.NightVisionNavigation.class,
            "device",
            "gotoNightVision")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.OfflineNotificationNavigation.class,
            "device",
            "gotoOfflineNotification")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.OpenDoorRecordsNavigation.class,
            "device",
            "gotoOpenDoorRecords")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.ProtectionNavigation.class,
            "device",
            "gotoProtection")
            .setOnline(true)
            .setSticky(true));

    // DeviceChannelResolveAction is registered five times, under restart and the four goto names
    // that follow, more names than any other class in this list; a change to that class affects
    // all five entries.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelResolveAction.class,
            "device",
            "restart")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelResolveAction.class,
            "device",
            "gotoPilotLamp")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelResolveAction.class,
            "device",
            "gotoPromptSound")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelResolveAction.class,
            "device",
            "gotoWatermark")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelResolveAction.class,
            "device",
            "gotoSurfaceFlip")
            .setOnline(true)
            .setSticky(true));

    // gotoSiren is the only name for DeviceChannelDefaultAction.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelDefaultAction.class,
            "device",
            "gotoSiren")
            .setOnline(true)
            .setSticky(true));

    // DeviceChannelReset answers to gotoVersion and gotoSN, while gotoVersionUpdate below uses a
    // separate class, DeviceChannelUpdateAction.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelReset.class,
            "device",
            "gotoVersion")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelReset.class,
            "device",
            "gotoSN")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelUpdateAction.class,
            "device",
            "gotoVersionUpdate")
            .setOnline(true)
            .setSticky(true));

    // gotoWhiteLight uses DeviceChannelCommitAction, a different class from the whiteLightSetting
    // pair earlier, so the two white light names lead to separate handlers.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceChannelCommitAction.class,
            "device",
            "gotoWhiteLight")
            .setOnline(true)
            .setSticky(true));

    // Last of the 141 adds, so it sits at index 140 and is the final element when the collection
    // is iterated.
    protocols.add(Protocol.create(
            app.dispatch2.DeviceNameAction.class,
            "device",
            "gotoWorkMode")
            .setOnline(true)
            .setSticky(true));

  }

  /**
   * Returns the field itself, not a copy, so repeated calls on one instance give the same object,
   * and a caller that adds to or removes from it changes what every later call returns.
   */
  @Override
  public Collection<Protocol> provideProtocols() {
    return protocols;
  }
}
