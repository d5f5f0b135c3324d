/*
 * Holds optional callbacks for an image load's failure, success and progress, and toString names
 * all three.
 */
package app.imageload

/**
 * 描述 内部图片加载监听
 */
data class ImageListener(
    var failCallback: ((Any?, Throwable?, Int) -> Unit)? = null,
    var successCallback: ((Any?, Any?) -> Unit)? = null,
    var progressCallback: ((Long, Long) -> Unit)? = null
) {
    override fun toString(): String {
        return "LcImageListener(fail=$failCallback, success=$successCallback, progress=$progressCallback)"
    }
}
