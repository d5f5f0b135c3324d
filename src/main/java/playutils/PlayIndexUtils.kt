package playutils

import util.crypto.HashUtils

/** 窗口号即窗口的序号。 */
fun toWindowIndex(winId: Int): Int = winId

/** TCM 设备的码流密钥：由用户输入的密码做 MD5 得出（大写十六进制）。 */
fun toPsk(password: String): String = HashUtils.md5Hex(password).uppercase()
