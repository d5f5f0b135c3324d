/*
 * Reports a BusinessException's code, description and reminder to the global fail handler that the
 * router resolves, if it resolves one. It then prints the stack trace and rethrows; any other
 * throwable is only printed and rethrown.
 */
package com.mm.lc.media.record

import failhandler.GlobalFailCallback as IGlobalFailHandler
import router.Router

import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.exception.BusinessException

/**
 * VAS 升级错误处理扩展函数
 * 
 * @throws Throwable 重新抛出异常
 */
internal fun Throwable.handleVasUpgradeError(): Nothing {
    // 获取全局错误处理
    if (this is BusinessException) {
        (Router.getInstance()
            .build("/lchttp/IGlobalFailHandler").navigation() as? IGlobalFailHandler)?.doGlobalFailHandler(
            HttpErrors.error(
                this.errorCode,
                this.errorDescription,
                this.errorReminder
            )
        )
    }
    // 打印堆栈
    printStackTrace()
    throw this
}
