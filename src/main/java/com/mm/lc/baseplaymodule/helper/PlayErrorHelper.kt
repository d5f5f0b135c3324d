/*
 * Sorts play error codes into groups by membership in fixed code sets: password or stream key
 * errors, RTSP auth failures, timeouts, offline, unrecoverable, recoverable and ignorable. Many
 * public functions are other names for the same check, so a code such as 4011 answers true to
 * isPasswordError, isKeyError, isDecryptError, isAuthError and isBlockingCode alike. A code in no
 * set makes every check return false. Every code gets the same generic play error text resource.
 */
package com.mm.lc.baseplaymodule.helper

import com.mm.lc.baseplaymodule.R

/**
 * 播放错误码分类
 */
object PlayErrorHelper {

    /** 强制使用 MTS 取流的本地开关 */
    const val forceMTSKey = "force_mts_key"

    /** 设备密码 / 码流密钥错误 */
    private val PASSWORD_ERROR_CODES = setOf(4011, 19007)

    /** 设备 RTSP 鉴权失败 */
    private val RTSP_AUTH_ERROR_CODES = setOf(4009, 4012)

    /**
     * Codes treated as a stream request timeout.
     */
    private val TIMEOUT_CODES = setOf(1000, 3000)

    /**
     * Codes treated as the device being offline.
     */
    private val OFFLINE_CODES = setOf(1001, 3002)

    /** 设备休眠、锁定、升级、分享路数限制等，重试无用 */
    private val UNRECOVERABLE_CODES = setOf(1014, 3026, 11013, 3009, 3031, 19005, 4014)

    /** 取流路数上限，稍后可重试 */
    private val RECOVERABLE_CODES = setOf(1017, 3015)

    /** 已关闭摄像头或播放被主动停止 */
    private val IGNORABLE_CODES = setOf(3014)

    @JvmStatic
    fun isPasswordError(code: Int): Boolean = code in PASSWORD_ERROR_CODES

    @JvmStatic
    fun isPasswordErrorCode(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isKeyError(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isKeyMismatch(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isDecryptError(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isEncryptError(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isEncryptErrorCode(code: Int): Boolean = isPasswordError(code)

    @JvmStatic
    fun isRtspAuthError(code: Int): Boolean = code in RTSP_AUTH_ERROR_CODES

    @JvmStatic
    fun isRtspAuthFailed(code: Int): Boolean = isRtspAuthError(code)

    @JvmStatic
    fun isRTSPAuthFailed(code: Int): Boolean = isRtspAuthError(code)

    /** 对应的密码框是否按 RTSP 鉴权失败展示 */
    @JvmStatic
    fun mapErrorCode(code: Int): Boolean = isRtspAuthError(code)

    /** 需要用户输入密码的错误 */
    @JvmStatic
    fun isAuthError(code: Int): Boolean = isPasswordError(code) || isRtspAuthError(code)

    @JvmStatic
    fun isAuthFailure(code: Int): Boolean = isAuthError(code)

    @JvmStatic
    fun isAuthFailed(code: Int): Boolean = isAuthError(code)

    @JvmStatic
    fun isEncryptAuthFailed(code: Int): Boolean = isAuthError(code)

    @JvmStatic
    fun isTimeoutError(code: Int): Boolean = code in TIMEOUT_CODES

    @JvmStatic
    fun isOfflineError(code: Int): Boolean = code in OFFLINE_CODES

    @JvmStatic
    fun isUnrecoverableCode(code: Int): Boolean = code in UNRECOVERABLE_CODES

    @JvmStatic
    fun isFatal(code: Int): Boolean = isUnrecoverableCode(code)

    /**
     * Blocking means the same as needing a password, so 4009 and 4012 block as well as 4011 and
     * 19007.
     */
    @JvmStatic
    fun isBlockingCode(code: Int): Boolean = isAuthError(code)

    /**
     * Only the stream count limit codes count as recoverable; this set shares no value with
     * UNRECOVERABLE_CODES, so no code is both.
     */
    @JvmStatic
    fun isRecoverable(code: Int): Boolean = code in RECOVERABLE_CODES

    @JvmStatic
    fun isIgnorableError(code: Int): Boolean = code in IGNORABLE_CODES

    /** 5001~5998 为服务端返回的取流错误，提示后加 ":(" */
    @JvmStatic
    fun shouldAppendSadFace(code: Int): Boolean = code in 5001..5998

    @JvmStatic
    fun getErrorTipRes(code: Int): Int = getErrorTextRes(code)

    /**
     * Every code maps to the one generic play error string, whatever its group.
     */
    @JvmStatic
    fun getErrorTextRes(code: Int): Int = R.string.live_view_play_error
}
