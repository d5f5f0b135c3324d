/*
 * Two constants with no fields. Reordering them changes their ordinals.
 */
package com.lc.lib.constans;

/**
 * 扫一扫入口所在的页面。
 */
public enum ScanSupportPage {
    homePageScan, meTabPage
}
