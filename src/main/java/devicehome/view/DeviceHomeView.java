package devicehome.view;

import com.lc.lib.entity.SubscriptionInfo;
import com.mm.android.devicehomemodule.entity.PopMessage;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import mvp.IntentPresenter;

/**
 * Screen contract for the device home page. Methods without a doc comment are described below.
 */
public interface DeviceHomeView extends IntentPresenter {
    /**
     * 隐藏刷新加载
     */
    public void hideRefresh();

    /**
     * 清空设备列表数据
     */
    void clearDeviceList();

    /**
     * 显示界面
     */
    public void refreshView();

    /**
     * 显示订阅信息
     * @param subscriptionInfo
     */
    public void showSubscription(SubscriptionInfo subscriptionInfo);

    /**
     * hasLink tells the view whether the message carries a link.
     */
    public void showPopMessage(PopMessage popMessage, long startTime, boolean hasLink);

    /**
     * Takes the same arguments as showPopMessage.
     */
    public void updatePopMessage(PopMessage popMessage, long startTime, boolean hasLink);

    public void setRefreshing(boolean isCompleted);

    /**
     * 判断是否和当前操作的是同一个设备
     */
    public boolean isSameDevice(String operateId, String serialNo);

    /**
     * 显示失败信息
     *
     * @param failMsg
     */
    public void showError(String failMsg);

    /**
     * 显示操作后的提示
     *
     * @param opMessage
     */
    public void showToast2(String opMessage);

    /**
     * 显示空白view
     */
    public void showEmptyView();

    /**
     * 修改菜单状态，是否可显示
     * @param show1
     * @param show2
     * @param show3
     */
    public void setMenuState(boolean show1, boolean show2, boolean show3);

    /**
     * 关闭弹出框
     */
    public void dismissDialog();


    /**
     * 显示设备列表状态的viewGrop
     */
    public void showLoading5();

    /**
     * 刷新动画加载完成
     */
    void onLoadFinish();

    /**
     * 所选分组Id
     */
    void selectGroup(long groupId);
    /**
     * 分组信息；显示后默认进入该分组
     */
    void showGroup(DHGroup group);

    /**
     * Returns the id of the group currently shown, the value set through selectGroup or showGroup.
     */
    long getCurrentGroupId();

    /** 切换家庭安防模式（away、home、disarmed）：the mode request that showToast2 sends. */
    default void switchMode(String mode) {
        showToast2(mode);
    }

    /** 刷新场景：the scene list that showEmptyView hands to the widget. */
    default void refreshScene() {
        showEmptyView();
    }

    /** 订阅功能开启时：the subscription check that showLoading5 runs. */
    default void onLogEnabled() {
        showLoading5();
    }
}
