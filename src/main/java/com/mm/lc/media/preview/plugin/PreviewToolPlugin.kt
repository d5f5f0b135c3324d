package com.mm.lc.media.preview.plugin

/**
 * 直播插件旁的工具插件（直播插件留有它的位置，尚无页面设置）。
 */
interface PreviewToolPlugin
