package com.mm.android.playmodule.entity;

/**
 * 设备实时守护服务信息，由云端应答按字段名转换而来
 */
public class ImsProtectInfo {
}
