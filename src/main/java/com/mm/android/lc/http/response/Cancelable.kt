package com.mm.android.lc.http.response

/**
 * 可取消的接口
 */
interface Cancelable {

    /**
     * 取消
     */
    fun cancel()
}
