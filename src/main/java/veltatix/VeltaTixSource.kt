package veltatix

import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import network.Call

/**
 * 录像遮罩数据源接口
 */
interface VeltaTixSource {

    /**
     * 查询录像遮罩数据
     * @param request 请求参数
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun queryMask(
        request: VeltaTixRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((Int, String?) -> Unit)?
    ): Call<Any>?
}
