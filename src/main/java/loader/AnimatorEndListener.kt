package loader

/**
 * Told when a loading animation has ended.
 */
interface AnimatorEndListener {
    fun onAnimationEnd()
}
