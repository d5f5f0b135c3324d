package com.mm.lc.baseplaymodule.entity

import java.io.Serializable

/**
 * 设备密码校验（VerifyPassword）的入参
 * userName(设备账号或签名后的认证头) password(加密或签名后的密码)
 * encryptType(1 为 AES256-CBC 加密，0 为签名) randomKey(参与加密的随机串)
 */
data class IOTVerifyPasswordRequest @JvmOverloads constructor(
    val userName: String,
    val password: String,
    val encryptType: Int = 0,
    val randomKey: String = ""
) : Serializable
