package com.lc.lib.template.ext

/**
 * 在网格中占若干列的行（设备行，见 ParentItemEntity）。
 */
interface TemplateSpanItem : ItemEntity
