package com.mm.android.playmodule.entity;

/**
 * 通道的越线检测配置，AI 检测服务取得时的名称
 */
public class DevCrossLineConfig extends CrossLineInfo {
}
