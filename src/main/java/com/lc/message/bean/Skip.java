package com.lc.message.bean;

import java.io.Serializable;

/**
 * 跳转协议：告警消息带的跳转信息，按服务端返回的原样保存。
 */
public class Skip implements Serializable {
}
