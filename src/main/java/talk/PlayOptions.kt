/*
 * Live play options; defaultOptions returns a new instance on each call.
 */
package talk

/** 实况播放的选项 */
class PlayOptions {
    companion object {
        @JvmStatic
        fun defaultOptions(): PlayOptions = PlayOptions()
    }
}
