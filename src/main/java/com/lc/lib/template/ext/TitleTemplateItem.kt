/*
 * A template row that must report a title, which may be null.
 */
package com.lc.lib.template.ext

/**
 * 带标题文字的模板行。
 */
abstract class TitleTemplateItem : TemplateItem() {
    abstract fun getTitle(): String?
}
