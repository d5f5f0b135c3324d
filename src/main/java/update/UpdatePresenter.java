package update;

import contract.IPresenter;

/**
 * 设备自动升级设置页的 presenter：查询设置，保存开关或升级时段。
 */
public interface UpdatePresenter extends IPresenter {

    void queryAutoUpdate();

    /**
     * @param isSwitch true 表示保存的是开关，false 表示保存的是时段
     */
    void saveAutoUpdate(boolean isSwitch, String status, int value);
}
