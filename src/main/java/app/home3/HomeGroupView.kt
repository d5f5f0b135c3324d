/*
 * Contract for one home-page device group: it reports selection and group identity, adds, removes
 * and refreshes devices by product and device id, switches loading and empty states, renders
 * device and scene lists, and sets layout and bind mode. Through IntentPresenter it also carries
 * that interface's members.
 */
package app.home3

import mvp.IntentPresenter
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeDeviceInfo
import com.mm.android.selronia.api.entity.SceneInfo

/**
 * Although named a view, this interface extends IntentPresenter.
 */
interface HomeGroupView : IntentPresenter {
    fun isSelected(): Boolean
    fun getGroupId(): Long

    // UI 相关方法
    fun addDevice(productId: String, deviceId: String)
    /**
     * Unlike addDevice, both ids are nullable here.
     */
    fun removeDevice(productId: String?, deviceId: String?)

    fun showLoading4()
    fun dismissLoading3()
    fun showDeviceList(list: MutableList<HomeDeviceInfo>)
    /**
     * isBindView defaults to false when the caller omits it.
     */
    fun getDeviceListAsync(isPull: Boolean, isBindView: Boolean = false)

    fun showEmpty()
    fun hideEmpty()
    fun setPowerState(turnOn: Boolean)

    // 数据相关方法
    fun getGroupName(): String

    fun getGroupTitle(): String

    fun clearGroup()

    // 设备状态相关
    fun isOnline(): Boolean

    fun isLoading(): Boolean

    /** Whether the all-devices group has any device. */
    fun hasAllDevices(): Boolean

    fun refreshDeviceState(productId: String?, deviceId: String?)

    fun renderDeviceListFromCache()

    // 场景管理相关方法
    fun getSceneCount(): Int

    fun showScene(scene: SceneInfo?)
    fun showSceneList(list: List<SceneInfo>?)

    fun setLayoutMode(mode: Int)
    fun setBindView(isBindView: Boolean)
    /**
     * Returns the device list of the adapter passed in.
     */
    fun getDevicesFromAdapter(adapter: HomeListItemAdapter): List<HomeDeviceInfo>
    fun refreshList()
    fun updateGroup(groupId: Long, groupName: String, oldGroupId: Long, autoGroup: String)
    fun getDeviceCount(): Int
    fun isEditing(): Boolean
}
