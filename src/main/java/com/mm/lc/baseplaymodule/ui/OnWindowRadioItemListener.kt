package com.mm.lc.baseplaymodule.ui

/**
 * 窗口画面比例选择监听：原始比例 / 铺满。
 * 调用方与实现方使用了不同的方法名，默认实现依次转交，实现其一即可。
 */
interface OnWindowRadioItemListener {

    enum class WindowRadioTMode {
        RADIO_ORIGIN, RADIO_FULL
    }

    fun onRadioSelected(windowRadioTMode: WindowRadioTMode) {
        onRadioItemSelected(windowRadioTMode)
    }

    fun onRadioItemSelected(windowRadioTMode: WindowRadioTMode) {
        onItemSelected(windowRadioTMode)
    }

    fun onItemSelected(windowRadioTMode: WindowRadioTMode) {
        onModeSelected(windowRadioTMode)
    }

    fun onModeSelected(windowRadioTMode: WindowRadioTMode) {
    }
}
