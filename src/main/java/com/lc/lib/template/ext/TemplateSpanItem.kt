package com.lc.lib.template.ext

/**
 * 在网格中占若干列的模板行。
 */
abstract class TemplateSpanItem : TemplateItem()
