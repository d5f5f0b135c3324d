/*
 * Read-only did, cid, pid and one point, created only through its Builder.
 */
package com.mm.android.lc.http.request

/**
 * 把全景图上的一点（全景图像素坐标）转成云台位置的入参：设备、通道、产品及该点
 */
class PanoLocationToPtzRequest private constructor(
    val did: String, val cid: Int, val pid: String, val panoX: Int, val panoY: Int
) {

    class Builder(private val did: String, private val cid: Int, private val pid: String) {
        private var panoX = 0
        private var panoY = 0

        fun setLocation(x: Int, y: Int) = apply {
            panoX = x
            panoY = y
        }

        /**
         * Another name for setLocation; if neither is called, build sends the point 0, 0.
         */
        fun position(x: Int, y: Int) = setLocation(x, y)

        fun build() = PanoLocationToPtzRequest(did, cid, pid, panoX, panoY)
    }
}
