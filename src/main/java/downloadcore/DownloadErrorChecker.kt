package downloadcore

/**
 * Which download error codes mean the record's password is wrong (the device or video password):
 * such a task is not restarted until the user enters the password again.
 */
object DownloadErrorChecker {
    private val PASSWORD_ERROR_CODES = setOf(3, 7, 11, 14, 15, -1001, -1002, 1000005, 401000)

    @JvmStatic
    fun isPasswordError(errorCode: Int): Boolean = errorCode in PASSWORD_ERROR_CODES
}
