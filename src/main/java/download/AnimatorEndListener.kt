package download

/**
 * Whether a record download's animation is under way on a record page; a page that is left
 * clears it.
 */
object AnimatorEndListener {
    @JvmStatic
    var isDownloading = false
}
