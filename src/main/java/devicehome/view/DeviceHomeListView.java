package devicehome.view;

import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.mm.android.devicehomemodule.entity.PopMessage;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseCallback;

/**
 * Callbacks for the device home list. Every method returns nothing and only pushes data or state
 * to the view, so implementations decide how each one is displayed.
 */
public interface DeviceHomeListView extends BaseCallback{
    /** 显示家分组信息 */
    public void showFamilyInfo(FamilityInfo familyInfo);
    /** 显示分组列表 */
    public void showGroups(List<DHGroup> groups);
    /** 展示推送消息列表 */
    public void showPopMessages(List<PopMessage> popMessages);
    /**
     * 显示特定某条推送消息
     * @param message
     * @param startTime
     * @param hasLink
     */
    public void showPopMessageAt(PopMessage message, long startTime, boolean hasLink);
    /** 显示空列表提示 */
    public void showEmptyView();
    /** 隐藏空列表提示 */
    public void hideEmptyView();
    /** 列表刷新 */
    void onRefresh();
    /** 隐藏“更多”按钮 */
    public void hideMenu();
    /** 显示当前分组信息 */
    public void showDeviceName(String deviceName);
    /** 显示分组信息 */
    public void showDeviceCount(String roomName, int roomCountTrim);
    /**
     * 显示可升级设备 信息
     * @param upgradeDevices
     */
    public void showUpgradeDevices(ArrayList<UpdateDeviceInfo> upgradeDevices);

    /**
     * 显示订阅状态信息
     * @param subscriptionInfo
     */
    public void showSubscriptionInfo(SubscriptionInfo subscriptionInfo);

    /**
     * 设备在线、离线状态
     * @param sn
     * @param isOnline
     * @param nickname
     */
    public void showDeviceStatus(String sn, boolean isOnline, String nickname);

    /**
     * 显示信息
     * @param message
     */
    public void showMessage(String message);

    /** 家庭列表获取失败：网络错误 */
    void showNetworkError();
}
