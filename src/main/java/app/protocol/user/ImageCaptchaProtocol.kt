/*
 * Shows the image captcha dialog for a request that carries usage, captchaId and verifyToken; a
 * missing field is reported through fail_arg_error.
 */
package app.protocol.user

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.entity.CaptchaInfo
import com.mm.android.usermodule.react.param.ImageCaptchaParam
import com.mm.android.usermodule.widget.CaptchaDialogHelper
import callback.ProtocolCallback
import common.MainThreadRunner

class ImageCaptchaProtocol : BaseProtocol<ImageCaptchaParam?>() {

    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: ImageCaptchaParam?
    ) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        if (param == null || param.usage == null || param.captchaId == null || param.verifyToken == null) {
            fail_arg_error(iCallBack)
            return
        }
        // Only a FragmentActivity gets the dialog, posted to the main thread; other activities get
        // none.
        if (iAct is FragmentActivity) {
            MainThreadRunner.post {
                val data = CaptchaInfo.CaptchaData().apply {
                    this.captchaId = param.captchaId
                    this.verifyToken = param.verifyToken
                }
                CaptchaDialogHelper.show(iAct, param.usage, data)
            }
        }
        // Success is reported right after posting, before the dialog appears or is answered, and
        // also when no dialog was posted.
        success(iCallBack)
    }
}
