package quickreview

import media.EncryptedDecoder

/**
 * 每日速览片段封面的解码器：封面与事件快照一样按设备密钥加密，用同样的规则解开。
 */
class QuickReviewDecoder(key: String?, deviceSnCode: String?) : EncryptedDecoder(key, deviceSnCode)
