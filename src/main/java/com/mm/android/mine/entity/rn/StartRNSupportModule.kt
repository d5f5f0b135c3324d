/*
 * Keeps two flags and writes them into a fixed start-module url. Both flags default to false, so
 * an untouched object's url ends with debug=false&unpack=false.
 */
package com.mm.android.mine.entity.rn

/**
 * 打开帮助与支持（RN 模块 SupportCenter）的启动参数，getUrl 给出交给 ActionHelper 的 ims:// 地址。
 */
class StartRNSupportModule {
    private var unpack = false
    private var debug = false

    fun setUnpack(unpack: Boolean) {
        this.unpack = unpack
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    val url: String
        get() = "ims://common/startModule?moduleKey=SupportCenter&moduleName=SupportCenter&debug=$debug&unpack=$unpack"
}
