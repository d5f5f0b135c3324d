package com.mm.android.robot.constant

/**
 * 扫地机主页左右按钮的状态
 */
enum class SweeperBtnState
