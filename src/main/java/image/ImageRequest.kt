package image

/**
 * What an encrypted picture is opened with: the key (password) and the device it comes from, and who
 * is told whether the key opened it (the key used) or not (an error code).
 */
class ImageRequest @JvmOverloads constructor(
    val password: String?,
    val deviceId: String?,
    val listener: Listener? = null
) {
    class Listener(val onSuccess: (String?) -> Unit, val onError: (Int) -> Unit)
}
