/*
 * Intent-driven view that shows device details in one call. The channel count and creation time
 * are boxed types, so callers may pass null for them.
 */
package app.message.view;

import mvp.IntentPresenter;

public interface ParamsView extends IntentPresenter {
    void showDeviceInfo(
            String deviceName,
            String deviceSn,
            String deviceType,
            String deviceModel,
            boolean isOnline,
            String shareName,
            Integer channelCount,
            Long createTime,
            boolean isShareDevice);
}
