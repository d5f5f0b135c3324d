package app.device.view;

import mvp.BaseCallback;

/**
 * The channel's record setting page: each item, its switch and its loading; showSwitchLoading
 * covers the switches by ability name.
 */
public interface AlarmSettingView extends BaseCallback {
    void setLocalRecordSwitch(boolean on);

    void showStreamType(String streamType);

    void setLocalStorageSwitch(boolean on);

    void showLoadFailed(int messageId);

    void showAbilityLoading(boolean shown);

    void showStreamTypeLoading(boolean shown);

    void showLocalRecordItem(boolean shown);

    void showLocalStorageItem(boolean shown);

    void showSwitchLoading(String ability, boolean shown);

    void showStreamTypeItem(boolean shown);

    void showNoAuthority();

    /**
     * index is the selected stream type's position in the presenter's stream types.
     */
    void showStreamTypeDialog(int index);

    void updateAuthorityState(boolean hasAuthority);

    void onStreamTypeSet();
}
