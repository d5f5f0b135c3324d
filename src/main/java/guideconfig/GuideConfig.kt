/*
 * Holds a guide's offset and its component callback, each writable only through its setter.
 * guideConfig runs the caller's block on a new config inside a Kotlin lazy.
 */
package guideconfig

import com.binioter.guideview.b_2
import com.binioter.guideview.d_2

/**
 * 引导的配置：提示相对目标的偏移，以及每个提示组件建好后交给调用方（绑定点击、关闭引导）。
 */
class GuideConfig {
    var offset = 0
        private set
    var onComponentCreated: ((b_2, d_2?) -> Unit)? = null
        private set

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setOnComponentCreated(listener: (b_2, d_2?) -> Unit) {
        onComponentCreated = listener
    }
}

/** 页面上的一份引导配置，首次读取时才建。 */
fun guideConfig(block: GuideConfig.() -> Unit): Lazy<GuideConfig> = lazy { GuideConfig().apply(block) }
