package com.mm.lc.baseplaymodule.servicebubble.display

/**
 * 播放页的服务气泡：显示、隐藏，并告诉监听者气泡被关闭或按钮被点击。
 */
interface BubbleDisplay {

    fun show()

    fun hide()

    /**
     * 气泡的监听。实现方使用了不同的方法名，默认实现依次转交，实现其一即可。
     */
    interface BubbleDisplayListener {
        /** 气泡已隐藏 */
        fun onHide() {
            hideBubble()
        }

        fun hideBubble() {
        }

        /** 点了气泡的按钮 */
        fun onReport() {
            shareCurrentDevice()
        }

        fun shareCurrentDevice() {
        }
    }
}
