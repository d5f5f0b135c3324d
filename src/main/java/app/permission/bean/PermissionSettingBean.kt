package app.permission.bean

/**
 * permission setting
 */
data class PermissionSettingBean (var permissionName: String? = "",
                                  var isOpen: Boolean = false,
                                  var permissionDesc: String? = "",
                                  var permission: Array<out String>? = null,
                                  var permissionType: String? = "")
