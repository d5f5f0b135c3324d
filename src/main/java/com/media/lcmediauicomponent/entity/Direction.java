/*
 * The rudder reports these values. PtzReqParams has its own, separate Direction that adds the
 * zooms.
 */
package com.media.lcmediauicomponent.entity;

/**
 * 云台摇杆方向（八方向）
 */
public enum Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
}
