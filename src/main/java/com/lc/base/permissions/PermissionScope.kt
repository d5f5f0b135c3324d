package com.lc.base.permissions

/** The outcome handlers of one permission request: the other name of PermissionRequester.Callbacks. */
typealias PermissionScope = PermissionRequester.Callbacks
