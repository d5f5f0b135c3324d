/*
 * Results the auto-update presenter reports back: the settings read, and whether a period or
 * switch save succeeded.
 */
package update;

import com.mm.android.mine.api.response.GetAutoUpdateResponse;

import mvp.BaseCallback;

/**
 * 设备自动升级设置页。
 */
public interface UpdateView extends BaseCallback {

    void onUpdateInfoLoaded(GetAutoUpdateResponse info);

    void onUpdateDisabled();

    void onPeriodSaved(boolean success);

    void onSwitchSaved(boolean success);
}
