package com.lc.message.bean;

/**
 * 消息中心里一类推送消息（个人、系统、视频、安全、活动）的最新一条，按 mMsgType 区分。
 */
public class UniPushCenterMessageInfo extends UniMessageInfo {
}
