package com.lc.lib.helper

import app.host.AccountManager
import app.host.UserSession
import com.lc.lib.annotation.FamilyRoleFunc
import family.FamilyInfo

class FamilyRolePermission {

    companion object PermissionChecker {

        private val deviceFuncs = arrayListOf(
            FamilyRoleFunc.DeviceAdd,
            FamilyRoleFunc.DeviceDel,
            FamilyRoleFunc.DeviceShare
        )

        private val manageFuncs = arrayListOf(
            FamilyRoleFunc.FamilyRoomManager,
            FamilyRoleFunc.FamilyRoomSetting,
            FamilyRoleFunc.FamilyAddress,
            FamilyRoleFunc.DeviceAdd,
            FamilyRoleFunc.DeviceDel,
            FamilyRoleFunc.DeviceShare,
            FamilyRoleFunc.SceneAdd,
            FamilyRoleFunc.SceneEdit,
            FamilyRoleFunc.SceneDel,
            FamilyRoleFunc.GroupAdd,
            FamilyRoleFunc.GroupEdit,
            FamilyRoleFunc.GroupDel
        )

        // true when func is not one of the device functions
        private fun isInAdminList(func: FamilyRoleFunc): Boolean {
            return deviceFuncs.find { func == it } == null
        }

        // true when func is not one of the managed functions
        private fun isInMemberList(func: FamilyRoleFunc): Boolean {
            return manageFuncs.find { func == it } == null
        }

        /** Whether the current family's role may share devices. */
        @JvmStatic
        fun hasSharePermission(): Boolean = canUseFunc(FamilyRoleFunc.DeviceShare)

        @JvmStatic
        fun canUseFunc(func: FamilyRoleFunc): Boolean {
            // Checks against the family AccountManager reports as current.
            return canUseFuncFor(func)
        }

        @JvmStatic
        fun canUseFuncFor(
            func: FamilyRoleFunc,
            familyInfo: FamilyInfo? = AccountManager.getInstance().getCurrentFamily()
        ): Boolean {
            // With no family or no role, every function is denied.
            val role = familyInfo?.role ?: return false
            // Roles match ignoring case. An owner may use everything. An admin may use all but
            // device add, delete and share. A member may use nothing in manageFuncs. Any other
            // role gets nothing.
            return when {
                "owner".equals(role, ignoreCase = true) -> true
                "admin".equals(role, ignoreCase = true) -> isInAdminList(func)
                "member".equals(role, ignoreCase = true) -> isInMemberList(func)
                else -> false
            }
        }

        @JvmStatic
        fun hasPermission(func: FamilyRoleFunc, familyInfo: FamilyInfo?): Boolean = canUseFuncFor(func, familyInfo)

        /** Roles count for nothing while the user keeps no families (family-free mode). */
        @JvmStatic
        fun isRoleIgnored(): Boolean = UserSession.getInstance().isFamilyFreeMode()

        @JvmStatic
        fun isAdmin(familyInfo: FamilyInfo?): Boolean {
            // A null family or role gives false.
            return "admin".equals(familyInfo?.role, ignoreCase = true)
        }

        fun isMember(familyInfo: FamilyInfo? = AccountManager.getInstance().getCurrentFamily()): Boolean {
            return "member".equals(familyInfo?.role, ignoreCase = true)
        }

        @JvmStatic
        fun isCurrentUserOwner(): Boolean = isOwner()

        /** The current family was shared to the user (the user does not own it). */
        @JvmStatic
        fun isShared(): Boolean = AccountManager.getInstance().isSharedAccount()

        @JvmStatic
        fun isSharedToMe(): Boolean = isShared()

        /** The small cards ask canUseFunc() whether the share label may show: the device share function. */
        @JvmStatic
        fun canUseFunc(): Boolean = hasSharePermission()

        /** Cards name the shared state isSharedAccess too. */
        @JvmStatic
        fun isSharedAccess(): Boolean = isShared()

        /** The user is an admin of the current family. */
        @JvmStatic
        fun isAdminRole(): Boolean = isAdmin(AccountManager.getInstance().getCurrentFamily())

        /** The current family's role may use the device functions (sharing among them). */
        @JvmStatic
        fun hasFuncPermission(): Boolean = hasSharePermission()

        @JvmStatic
        fun isCurrentOwner(): Boolean {
            return isOwner()
        }

        @JvmStatic
        fun isOwner(familyInfo: FamilyInfo? = AccountManager.getInstance().getCurrentFamily()): Boolean {
            return "owner".equals(familyInfo?.role, ignoreCase = true)
        }
    }
}
