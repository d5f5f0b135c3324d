/*
 * Each mode carries its stored text. a compares that text with the saved value's toString, so a
 * saved string maps back.
 */
package com.lc.lib.config

/**
 * 播放界面模式：标准模式与专业模式，model 为保存到本地的值。
 */
enum class MediaModel(val model: String) {
    NORMAL_MEDIA_MODEL("standard"),
    ADVANCED_MEDIA_MODEL("professional");

    companion object {
        /** 由保存的值还原模式，未知值返回 null */
        fun a(model: Any?): MediaModel? = values().firstOrNull { it.model == model?.toString() }
    }
}
