package app.alarmreport

import com.hsview.client.SaasApiRequestEx

/**
 * 请求回调
 */
internal interface ResponseCallback<T> {
    /**
     * 成功
     * @param response 响应
     */
    fun onSuccess(response: SaasApiRequestEx.Response)

    /**
     * 失败
     * @param e 异常
     */
    fun onFailure(e: Exception)
}
