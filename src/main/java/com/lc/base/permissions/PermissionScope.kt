package com.lc.base.permissions

/** The outcome handlers of one permission request: the other name of PermissionRequester.Callbacks. */
typealias PermissionScope = PermissionRequester.Callbacks

/** The same outcome handlers under the name the storage permission helpers give them. */
typealias PermissionResultBuilder = PermissionRequester.Callbacks
