package com.lc.push.api;

import com.lc.push.bean.Alert;

/**
 * 一条推送：原始报文 msg、消息类型、跳转协议 skip，以及消息 id 与通知内容 alert。
 */
public interface IPushMessage {

    String msg();

    String msgType();

    String skip();

    String getMsgId();

    Alert getAlert();
}
