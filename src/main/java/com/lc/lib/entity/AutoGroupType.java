/*
 * Lower-case constants name the automatic group kinds; valueOf needs that exact spelling.
 */
package com.lc.lib.entity;

/**
 * 自动分组（房间）的类型。
 */
public enum AutoGroupType {
    camera, gateway, lighting, doorway
}
