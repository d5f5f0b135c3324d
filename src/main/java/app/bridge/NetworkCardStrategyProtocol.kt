/*
 * Looks up the networkCardStrategyInlet entry in VasConfigManager and, if it is shown and enabled,
 * runs its cloudUrl through ActionHelper.doAction while a loading dialog is visible. The callback
 * then receives the action's own result, or a -1 failure.
 */
package app.bridge

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import callback.ProtocolCallback
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import loading.LoadingDialogHelper
import vas.VasConfigManager

/**
 * 跳转网络流量卡策略页面，地址取自增值服务入口配置
 */
class NetworkCardStrategyProtocol: BaseProtocol<Any>() {
    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        // Any other activity type, including null, returns without calling success or fail.
        if (iAct is FragmentActivity) {
            val info: VasInletInfo? = VasConfigManager.getInstance().getInletInfo(VasInletName.networkCardStrategyInlet)
            // Missing info, a hidden inlet or isVasEnabled returning false all fail with code -1
            // and an empty message, before any dialog appears.
            if (info == null || !info.show
                || !VasConfigManager.getInstance()
                .isVasEnabled()
            ) {
                fail(iCallBack, -1, "")
                return
            }
            val url: String? = info.cloudUrl
            if (!TextUtils.isEmpty(url)) {
                // Both callbacks below dismiss the dialog after passing the result on.
                LoadingDialogHelper.show(iAct)
                ActionHelper.doAction(iAct, url, object: Callback<Any> {
                    override fun onFail(code: String?, message: String?) {
                        fail(iCallBack, code, message)
                        LoadingDialogHelper.dismiss()
                    }

                    override fun onSuccess(t: Any?) {
                        success(iCallBack)
                        LoadingDialogHelper.dismiss()
                    }
                })
            } else {
                fail(iCallBack, -1, "")
            }
        }
    }
}
