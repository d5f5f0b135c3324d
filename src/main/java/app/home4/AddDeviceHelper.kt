/*
 * Gates the add-device flow for a host activity. Third-party users get a non-cancelable prompt to
 * complete account info, manual adds open the add flow at once, and scan adds first request the
 * camera permission. The bind button opens phone binding only when RegionUtils.isCn accepts the
 * account country and the local config reports cloud enabled; otherwise it opens email binding.
 */
package app.home4

import Fk.LocalConfig
import dialog.showMiddleCommonDialog
import app.host.DeviceAddApiHolder
import app.host.UserSession
import app.region.RegionUtils
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionUtils
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.android.devicehomemodule.R

/**
 * 公共添加设备工具类。
 * 封装账号信息提示弹窗与相机权限检查。
 */
class AddDeviceHelper(private val activity: FragmentActivity) {

    /** 账号信息不完整时，弹窗提示完善账号信息 */
    private fun showBindDialog() {
        val isCn = RegionUtils.isCn(UserSession.get().userInfo.country)
        // Computed once when the dialog is built, not when the button is tapped.
        val goBindCloud = isCn && LocalConfig.provider.get().isCloudEnabled()
        showMiddleCommonDialog(activity) {
            title(activity.getString(R.string.common_notice))
            message(activity.getString(R.string.mobile_common_need_complete_the_account_info))
            buttons(
                listOf(
                    CommonDialogBtnInfo.create(activity.getString(R.string.user_account_info_bind)) {
                        if (goBindCloud) {
                            UserSession.get().openBindPhone(activity, 3000)
                        } else {
                            UserSession.get().openBindEmail(activity, 3001)
                        }
                    }
                )
            )
            // With cancelable false, the single bind button is the only action offered.
            cancelable(false)
        }
    }

    /**
     * 处理"添加设备"点击。
     * - [isScanAdd] true：扫描添加，需要相机权限；false：手动添加，无需权限
     * - [fromPage] 传给 deviceAddApi 的来源页标识
     */
    fun onAddDeviceClick(isScanAdd: Boolean, fromPage: String) {
        // Third-party users stop here whatever isScanAdd is, so no add flow starts for them.
        if (UserSession.get().isThirdPartyUser()) {
            showBindDialog()
            return
        }
        if (!isScanAdd) {
            // 手动添加：无需相机权限，直接跳转
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(false, fromPage, activity)
            return
        }
        // 扫描添加：申请相机权限后跳转
        PermissionUtils.requestPermissions(
            activity,
            arrayOf(android.Manifest.permission.CAMERA)
        ) {
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(true, fromPage, activity)
        }
    }
}
