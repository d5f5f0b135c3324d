/*
 * Three reasons, in the order OTHER, BIND_BY_OTHER, TIMEOUT.
 */
package com.mm.android.iotdeviceadd

/** 绑定失败的原因，带给失败页 */
enum class BindFailed {
    OTHER,
    BIND_BY_OTHER,
    TIMEOUT
}
