package com.lc.lib.template.ext

/**
 * 不对应设备数据的模板行（页脚、占位、分组标题等）。
 */
abstract class TemplateItem : ItemEntity
