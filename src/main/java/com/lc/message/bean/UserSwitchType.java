/*
 * Two constants naming the per-user message push switches.
 */
package com.lc.message.bean;

/**
 * 用户级消息开关：个人消息推送与设备分享消息推送。
 */
public enum UserSwitchType {
    personalSwitch,
    shareSwitch
}
