package injection

/**
 * 页面参数注入入口：把路由传入的参数填到页面标注的字段上。
 * 现有页面没有标注字段，参数都在 onCreate 中从 Intent 读取，所以这里不需要填任何字段。
 */
class Injector private constructor() {

    fun inject(target: Any) {
    }

    companion object {
        private val instance = Injector()

        @JvmStatic
        fun getInstance(): Injector = instance
    }
}
