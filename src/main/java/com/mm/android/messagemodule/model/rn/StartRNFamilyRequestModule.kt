/*
 * Setters fill the module name, the two flags and an optional extra parameter, and url reads them
 * at each access, so they must be set before url is read.
 */
package com.mm.android.messagemodule.model.rn

import storage.JsonUtils

/**
 * 打开家庭 RN 模块（Family）某页（如处理加入家庭申请 FamilyApplyDeal）的启动参数，getUrl 给出交给
 * ActionHelper 的 ims:// 地址，extendParam 以 JSON 带上。
 */
class StartRNFamilyRequestModule {
    private var moduleName = ""
    private var debug = false
    private var unpack = false
    private var extendParam: StartRNFamilyRequestParam? = null

    fun setModuleName(moduleName: String) {
        this.moduleName = moduleName
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setUnpack(unpack: Boolean) {
        this.unpack = unpack
    }

    fun setExtendParam(extendParam: StartRNFamilyRequestParam) {
        this.extendParam = extendParam
    }

    /**
     * With moduleName "FamilyApplyDeal" and nothing else set, this gives
     * "...moduleName=FamilyApplyDeal&debug=false&unpack=false" with no extendParam part.
     */
    val url: String
        get() = "ims://common/startModule?moduleKey=Family&moduleName=$moduleName&debug=$debug&unpack=$unpack" +
                (extendParam?.let { "&extendParam=" + JsonUtils.toJson(it) } ?: "")
}
