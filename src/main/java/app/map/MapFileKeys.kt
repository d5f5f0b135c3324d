/*
 * Holds five fixed map image refs in one shared instance reached through instance(); each value
 * equals its property name.
 */
package app.map

/**
 * 扫地机地图图片文件的 ref：当前地图的两种尺寸与地图列表用的三种尺寸
 */
class MapFileKeys private constructor() {

    val diamondRectDown320 = "diamondRectDown320"
    val diamondRectDown640 = "diamondRectDown640"
    val diamondRectMiddleMax128 = "diamondRectMiddleMax128"
    val diamondRectMiddleMax256 = "diamondRectMiddleMax256"
    val diamondRectMax1080 = "diamondRectMax1080"

    companion object {
        /**
         * Created eagerly along with the companion.
         */
        private val INSTANCE = MapFileKeys()

        @JvmStatic
        fun instance(): MapFileKeys = INSTANCE
    }
}
