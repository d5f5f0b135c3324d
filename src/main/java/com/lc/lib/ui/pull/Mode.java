/*
 * Picks which pulls PullToRefreshBase answers: DISABLED none, MAIN pull-down only, BOTH pull-down
 * and pull-up.
 */
package com.lc.lib.ui.pull;

/**
 * 下拉刷新控件的刷新方向。
 */
public enum Mode {
    DISABLED, MAIN, BOTH
}
