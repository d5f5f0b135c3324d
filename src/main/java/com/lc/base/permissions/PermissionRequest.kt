package com.lc.base.permissions

/**
 * A file page's permission check: the answer comes back as to any runtime permission request.
 */
interface PermissionRequest : PermissionCallback
