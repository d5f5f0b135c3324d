package com.mm.android.sweeper.base.constant

/**
 * 扫地机添加方式，状态页通过 setAddMode 传入
 */
enum class SweeperAddMode
