package com.mm.android.usermodule.react.param

import java.io.Serializable

/**
 * RN 发起换绑时的参数：type 为 3 表示更换认证方式，isShowChangeType 决定是否显示切换入口。
 */
class BindParam : Serializable {
    var type: Int = 0
    var isShowChangeType: Boolean = false
}
