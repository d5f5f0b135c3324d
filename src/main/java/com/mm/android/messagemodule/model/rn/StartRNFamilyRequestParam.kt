package com.mm.android.messagemodule.model.rn

/**
 * 家庭 RN 模块页的扩展参数：所处理消息的 id。
 */
class StartRNFamilyRequestParam {
    var msgId: String? = null
}
