package com.lc.base.permissions

import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permissions for Kotlin callers: the block runs once all are granted, or, with
 * lcRequestPermissions, the block sets what happens on grant and on denial.
 */
object PermissionRequester {

    /**
     * What to do when the permissions are granted (with the granted ones), when some are denied,
     * when the request is refused and when it may not be asked again (also named PermissionScope).
     */
    class Callbacks {
        internal var granted: ((List<String>) -> Unit)? = null
        internal var denied: ((List<String>) -> Unit)? = null
        internal var rejected: (() -> Unit)? = null
        internal var neverAskAgain: (() -> Unit)? = null
        internal var allGranted: (() -> Unit)? = null
        internal var finished: (() -> Unit)? = null

        fun onGranted(action: (List<String>) -> Unit) {
            granted = action
        }

        fun onDenied(action: (List<String>) -> Unit) {
            denied = action
        }

        fun onRejected(action: () -> Unit) {
            rejected = action
        }

        fun onNeverAskAgain(action: () -> Unit) {
            neverAskAgain = action
        }

        fun onGrantedList(action: (List<String>) -> Unit) = onGranted(action)

        /** Runs once every permission asked for is granted, after onGranted. */
        fun onAllGranted(action: () -> Unit) {
            allGranted = action
        }

        /** Runs last, whatever the answer was. */
        fun onFinished(action: () -> Unit) {
            finished = action
        }
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        PermissionUtils.isGranted(context, permissions)

    @JvmStatic
    fun hasPermissions(fragment: Fragment, permissions: Array<String>): Boolean =
        hasPermissions(fragment.requireContext(), permissions)

    @JvmStatic
    fun request(activity: FragmentActivity?, permissions: Array<String>, onGranted: () -> Unit) =
        lcRequestPermissions(activity, permissions) { onGranted { onGranted() } }

    @JvmStatic
    fun request(activity: FragmentActivity?, permissions: List<String>, onGranted: () -> Unit) =
        request(activity, permissions.toTypedArray(), onGranted)

    @JvmStatic
    fun request(fragment: Fragment, permissions: Array<String>, onGranted: () -> Unit) =
        request(fragment.activity, permissions, onGranted)

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity?, permissions: Array<String>, onGranted: () -> Unit) =
        request(activity, permissions, onGranted)

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity?, permissions: List<String>, onGranted: () -> Unit) =
        request(activity, permissions.toTypedArray(), onGranted)

    @JvmStatic
    fun requestPermissions(fragment: Fragment, permissions: Array<String>, onGranted: () -> Unit) =
        request(fragment.activity, permissions, onGranted)

    @JvmStatic
    fun requestPermissionsArray(activity: FragmentActivity?, permissions: Array<String>, onGranted: () -> Unit) =
        request(activity, permissions, onGranted)

    @JvmStatic
    fun requestStorage(activity: FragmentActivity?, onGranted: () -> Unit) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) onGranted()
        else request(activity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), onGranted)

    /** The storage permission for a fragment's page (the record play page's saves); the action runs once granted. */
    @JvmStatic
    fun request(fragment: Fragment, onGranted: functions.Action<Unit>) = requestStorage(fragment.activity) { onGranted() }

    @JvmStatic
    fun lcRequestPermissions(activity: FragmentActivity?, permissions: Array<String>, block: Callbacks.() -> Unit) {
        val callbacks = Callbacks().apply(block)
        PermissionUtils.requestPermissions(activity, permissions, object : PermissionCallback {
            override fun onGranted() {
                callbacks.granted?.invoke(permissions.toList())
                callbacks.allGranted?.invoke()
                callbacks.finished?.invoke()
            }

            override fun onDenied(deniedPermissions: List<String>) {
                callbacks.denied?.invoke(deniedPermissions)
                callbacks.finished?.invoke()
            }

            override fun onRejected() {
                callbacks.rejected?.invoke()
            }

            override fun onNeverAskAgain() {
                callbacks.neverAskAgain?.invoke()
            }
        })
    }

    @JvmStatic
    fun lcRequestPermissions(fragment: Fragment, permissions: Array<String>, block: Callbacks.() -> Unit) =
        lcRequestPermissions(fragment.activity, permissions, block)

    @JvmStatic
    fun lcRequestPermissions(fragment: Fragment, permissions: List<String>, block: Callbacks.() -> Unit) =
        lcRequestPermissions(fragment.activity, permissions.toTypedArray(), block)
}

/** PermissionRequester.lcRequestPermissions for this activity. */
fun FragmentActivity.lcRequestPermissions(permissions: Array<String>, block: PermissionRequester.Callbacks.() -> Unit) =
    PermissionRequester.lcRequestPermissions(this, permissions, block)

/** PermissionRequester.request for a page: the block runs once all the permissions are granted. */
fun checkPermissions(fragment: Fragment, permissions: Array<String>, onGranted: () -> Unit) =
    PermissionRequester.request(fragment, permissions, onGranted)
