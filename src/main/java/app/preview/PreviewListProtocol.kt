/*
 * Opens a preview list after reporting success unconditionally. When devices are given, each one's
 * pid, did, cid and NVR ids become a channel UUID for LCMediaPreviewListActivity. Otherwise the
 * current home's group preview opens instead.
 */
package app.preview

import app.host.AccountManager
import android.app.Activity
import android.content.Intent
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.lc.media.previewlist.LCMediaPreviewListActivity
import com.mm.lc.media.previewlist.entity.OpenPreviewListEntity
import callback.ProtocolCallback
import app.host.AnalyticsReporter
import viewmodel.PreviewLauncher

class PreviewListProtocol : BaseProtocol<OpenPreviewListEntity>() {

    override fun doExecute(
        iAct: Activity,
        iCallBack: ProtocolCallback?,
        param: OpenPreviewListEntity?
    ) {
        success(iCallBack)
        // A null param or an empty device list takes the group-preview branch.
        if (!param?.devices.isNullOrEmpty()) {
            val deviceInfoList = arrayListOf<String>()
            param?.devices?.forEach { deviceInfo ->
                deviceInfoList.add(
                    BasicDeviceHelper.getChannelUUID(
                        deviceInfo.pid,
                        deviceInfo.did,
                        deviceInfo.cid,
                        deviceInfo.nvrPid,
                        deviceInfo.nvrDid,
                    )
                )
            }
            val intent = Intent(iAct, LCMediaPreviewListActivity::class.java)
            intent.putExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX", "")
            // The UUID order follows the order of the devices list.
            intent.putStringArrayListExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST", deviceInfoList)
            // True only for "true" in any letter case; null or any other text gives false.
            intent.putExtra("SHOW_NO_AUTH_DEVICE", "true".equals(param?.showNoAuthDevice, ignoreCase = true))
            iAct.startActivity(intent)
        } else {
            val currentHomeId = AnalyticsReporter.getTracker().getCurrentHomeId()
            // Without family info the group id falls back to "-1".
            var groupId = AccountManager.getInstance().getFamilyInfo()?.familyId ?: "-1"
            PreviewLauncher.openGroupPreview(currentHomeId, groupId, iAct)
        }
    }

}
