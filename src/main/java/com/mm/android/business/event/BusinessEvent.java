/*
 * Carries one action string, passed to the BaseEvent constructor, plus optional product, device
 * and channel ids, an all flag and a Bundle. Each constructor fills a different subset: ids not
 * given stay empty strings, the Bundle stays null and all stays false. The three action getters
 * are aliases of one another, as are the three bundle setters.
 */
package com.mm.android.business.event;

import android.os.Bundle;

import event.BaseEvent;

/**
 * A business event on the EventBus: its action (also read as its code or name), the device it
 * concerns, and a bundle of data.
 */
public class BusinessEvent extends BaseEvent {
    /**
     * Every constant from here to TYPE_REFRESH holds its own name as its string. Look-alike names
     * such as DEVICE_CHANGED, ACTION_DEVICE_CHANGED and EVENT_DEVICE_CHANGED therefore carry
     * different strings, and a receiver comparing strings treats them as different events.
     */
    public static final String ACTION_CLOSE_CAMERA_CHANGED = "ACTION_CLOSE_CAMERA_CHANGED";
    public static final String ACTION_DEVICE_CHANGED = "ACTION_DEVICE_CHANGED";
    public static final String ACTION_REFRESH_COVER = "ACTION_REFRESH_COVER";
    public static final String ACTION_REFRESH_DEVICE = "ACTION_REFRESH_DEVICE";
    public static final String ACTION_UNFOLD_CHANGED = "ACTION_UNFOLD_CHANGED";
    public static final String AD_PUSH_ENABLED = "AD_PUSH_ENABLED";
    public static final String ALL_APS_REMOVED = "ALL_APS_REMOVED";
    public static final String AP_PAIR_SUCCEED = "AP_PAIR_SUCCEED";
    public static final String AP_REMOVED = "AP_REMOVED";
    public static final String BACK_TO_HOME = "BACK_TO_HOME";
    public static final String CHANNEL_REMOVED = "CHANNEL_REMOVED";
    public static final String CHANNEL_SHARE_STATE_CHANGED = "CHANNEL_SHARE_STATE_CHANGED";
    public static final String CHANNEL_UPDATE = "CHANNEL_UPDATE";
    public static final String CLOSE_CAMERA = "CLOSE_CAMERA";
    public static final String CLOSE_CAMERA_CHANGED = "CLOSE_CAMERA_CHANGED";
    public static final String COVER_CHANGED = "COVER_CHANGED";
    public static final String COVER_REFRESH = "COVER_REFRESH";
    public static final String DEVICE_ADDED = "DEVICE_ADDED";
    public static final String DEVICE_ADD_FINISHED = "DEVICE_ADD_FINISHED";
    public static final String DEVICE_CHANGED = "DEVICE_CHANGED";
    public static final String DEVICE_DELETED = "DEVICE_DELETED";
    public static final String DEVICE_DELETE_ALL = "DEVICE_DELETE_ALL";
    public static final String DEVICE_DETAIL_CHANNELS = "DEVICE_DETAIL_CHANNELS";
    public static final String DEVICE_FLAG_CHANGED = "DEVICE_FLAG_CHANGED";
    public static final String DEVICE_INFO_CHANGED = "DEVICE_INFO_CHANGED";
    public static final String DEVICE_LIST_RECV = "DEVICE_LIST_RECV";
    public static final String DEVICE_LIST_REFRESHED = "DEVICE_LIST_REFRESHED";
    public static final String DEVICE_LITES_LOADED = "DEVICE_LITES_LOADED";
    public static final String DEVICE_NAME_CHANGED = "DEVICE_NAME_CHANGED";
    public static final String DEVICE_ORDER_CHANGED = "DEVICE_ORDER_CHANGED";
    public static final String DEVICE_REFRESH = "DEVICE_REFRESH";
    public static final String DEVICE_REMOVED = "DEVICE_REMOVED";
    public static final String DEVICE_SETTING_CLOSED = "DEVICE_SETTING_CLOSED";
    public static final String DEVICE_SHARE_CHANGED = "DEVICE_SHARE_CHANGED";
    public static final String DEVICE_UPDATE = "DEVICE_UPDATE";
    public static final String EVENT_CLOSE_CAMERA = "EVENT_CLOSE_CAMERA";
    public static final String EVENT_DEVICE_CHANGED = "EVENT_DEVICE_CHANGED";
    public static final String EVENT_DEVICE_REFRESH = "EVENT_DEVICE_REFRESH";
    public static final String EVENT_REFRESH = "EVENT_REFRESH";
    public static final String EVENT_REFRESH_COVER = "EVENT_REFRESH_COVER";
    public static final String HUB_MODE_COMPLETE = "HUB_MODE_COMPLETE";
    public static final String INSENSITIVE_ADD_CODE = "INSENSITIVE_ADD_CODE";
    public static final String MODE_CHANGED = "MODE_CHANGED";
    public static final String MY_FILE_UPDATED = "MY_FILE_UPDATED";
    public static final String PRIVACY_POLICY_RED_DOT = "PRIVACY_POLICY_RED_DOT";
    public static final String PRIVACY_POLICY_UPDATED = "PRIVACY_POLICY_UPDATED";
    public static final String PRIVACY_RED_DOT_CHANGED = "PRIVACY_RED_DOT_CHANGED";
    public static final String REFRESH = "REFRESH";
    public static final String REFRESH_CHANNEL = "REFRESH_CHANNEL";
    public static final String REFRESH_COVER = "REFRESH_COVER";
    public static final String REFRESH_DEVICE = "REFRESH_DEVICE";
    public static final String REFRESH_DEVICE_INFO = "REFRESH_DEVICE_INFO";
    public static final String REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST";
    public static final String REFRESH_DEVICE_LITE_LIST_COMPLETE = "REFRESH_DEVICE_LITE_LIST_COMPLETE";
    public static final String SHARE_CHANGED = "SHARE_CHANGED";
    public static final String TLS_CHANGED = "TLS_CHANGED";
    public static final String TYPE_REFRESH = "TYPE_REFRESH";
    /**
     * These three differ from the rest: each string is the constant name behind a BusinessEvent.
     * prefix.
     */
    public static final String k = "BusinessEvent.k";
    public static final String t = "BusinessEvent.t";
    public static final String z = "BusinessEvent.z";

    private Bundle bundle;
    /**
     * Ids default to empty strings rather than null, but a constructor argument can still set
     * null.
     */
    private String productId = "";
    private String deviceId = "";
    private String channelId = "";
    private boolean all;

    /**
     * Only the action is set; every id stays an empty string.
     */
    public BusinessEvent(String action) {
        super(action);
    }

    /**
     * new BusinessEvent(action, null) does not compile, since null fits both this Bundle overload
     * and the String deviceId overload; a cast picks one.
     */
    public BusinessEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    /**
     * An event about one device.
     */
    public BusinessEvent(String action, String deviceId) {
        super(action);
        this.deviceId = deviceId;
    }

    public BusinessEvent(String action, String productId, String deviceId) {
        super(action);
        this.productId = productId;
        this.deviceId = deviceId;
    }

    /**
     * Argument order differs from the three-string constructor: here the device id comes first and
     * the product id last. So new BusinessEvent(a, "d1", "c1", "p1", true) gives deviceId d1 and
     * productId p1. All are Strings, so a swapped order still compiles. Only this constructor sets
     * channelId and all.
     */
    public BusinessEvent(String action, String deviceId, String channelId, String productId, boolean all) {
        super(action);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.productId = productId;
        this.all = all;
    }

    /**
     * All three name getters return getCode, so they always agree with each other.
     */
    public String getAction() {
        return getCode();
    }

    public String getName() {
        return getCode();
    }

    public String getEventName() {
        return getCode();
    }

    /**
     * Overrides BaseEvent's getBundle to return the bundle held here, which is null unless a
     * constructor or setter gave one.
     */
    @Override
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * setBundle, setParams and setData all write the same field, so whichever is called last wins.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setData(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * True only when the five-argument constructor was given true; no setter changes it.
     */
    public boolean isAll() {
        return all;
    }
}
