/*
 * Starts UserChangeActivity for verification from a typed BindParam, with 0 as the first flag
 * value. Type 3 passes isShowChangeType under showChangeType and uses request code 6; any other
 * type, or a null parameter, uses request code 1. No callback is sent.
 */
package app.protocol.user

import android.app.Activity
import android.os.Bundle
import app.util.FlagUtil
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.usermodule.bind.UserChangeActivity
import com.mm.android.usermodule.react.param.BindParam
import callback.ProtocolCallback

/**
 * 换绑协议（带参数）
 *
 */
class UserChangeWithParamProtocol : BaseProtocol<BindParam>() {

    /**
     * 普通请求码
     */
    private val normalRequestCode = 1

    /**
     * 更换认证方式请求码
     */
    private val changeTypeRequestCode = 6

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: BindParam?) {
        super.doExecute(iAct, iCallBack, param)

        if (iAct == null) {
            return
        }

        if (param != null && param.type == 3) {
            val flag = FlagUtil.buildFlags(0, 3)
            val bundle = Bundle()
            bundle.putBoolean("showChangeType", param.isShowChangeType)
            // Only this branch passes a bundle; the normal branch starts without one.
            UserChangeActivity.startForVerificationWithBundle(iAct, flag, bundle, changeTypeRequestCode)
        } else {
            UserChangeActivity.startForVerification(
                iAct,
                FlagUtil.buildFlags(
                    0,
                    2
                ),
                normalRequestCode
            )
        }
    }
}
