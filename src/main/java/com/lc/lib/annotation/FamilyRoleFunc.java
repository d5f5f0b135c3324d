/*
 * Twelve constants in four groups of three: device, family, group and scene operations.
 */
package com.lc.lib.annotation;

/**
 * 家庭成员角色可操作的功能，用于判断当前角色是否有权限。
 */
public enum FamilyRoleFunc {
    DeviceAdd, DeviceDel, DeviceShare,
    FamilyRoomManager, FamilyRoomSetting, FamilyAddress,
    GroupAdd, GroupDel, GroupEdit,
    SceneAdd, SceneDel, SceneEdit
}
