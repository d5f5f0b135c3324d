/*
 * Checks and requests WRITE_EXTERNAL_STORAGE, and counts it as granted on Android Q and later
 * without asking. On older versions the request goes through PermissionRequester, and
 * bindPermissionCallbacks sends each outcome to the optional PermissionCallback and to the
 * lambdas. Denial and rejection also run onDenied, while never-ask-again reaches only the
 * callback. StoragePermissions exposes the check and the simple request as static methods for
 * Java.
 */
package app.storagepermission

import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionRequester
import com.lc.base.permissions.PermissionScope

val Fragment.hasStoragePermission: Boolean
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) true else {
        PermissionRequester.hasPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
    }

/**
 * Passes no callback and an empty onDenied, so a denial has no visible effect here.
 */
fun FragmentActivity.requestStoragePermission(onAllGranted: () -> Unit) =
    requestStoragePermissionWithCallbacks(null, onAllGranted) { }

fun FragmentActivity.requestStoragePermissionWithCallbacks(
    callback: PermissionCallback?,
    onAllGranted: () -> Unit,
    onDenied: () -> Unit) {
    // On Q and later the callback gets onGranted with the single permission and then onAllGranted
    // runs. onDenied never runs on this path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        callback?.onGranted(arrayListOf("android.permission.WRITE_EXTERNAL_STORAGE"))
        onAllGranted.invoke()
        return
    }

    PermissionRequester.lcRequestPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
        // Here this is the PermissionScope handed to the lambda, and its handlers are registered
        // before the result arrives.
        bindPermissionCallbacks(callback, onDenied, onAllGranted, this)
    }
}

private fun bindPermissionCallbacks(
    callback: PermissionCallback?,
    onDenied: () -> Unit,
    onAllGranted: () -> Unit,
    scope: PermissionScope) {
    scope.onGranted { notifyGranted(callback, it) }
    scope.onAllGranted(onAllGranted)
    scope.onDenied { notifyGrantedAndContinue(callback, onDenied, it) }
    scope.onRejected { notifyDeniedAndContinue(callback, onDenied) }
    scope.onNeverAskAgain { notifyNeverAskAgain(callback) }
}

private fun notifyGranted(callback: PermissionCallback?, permissions: List<String>) {
    callback?.onGranted(permissions)
}

private fun notifyGrantedAndContinue(callback: PermissionCallback?, onDenied: () -> Unit, permissions: List<String>) {
    callback?.onDenied(permissions)
    onDenied.invoke()
}

private fun notifyDeniedAndContinue(callback: PermissionCallback?, onDenied: () -> Unit) {
    callback?.onRejected()
    onDenied.invoke()
}

private fun notifyNeverAskAgain(callback: PermissionCallback?) {
    callback?.onNeverAskAgain()
}

/** The storage permission calls under the name their callers give them. */
object StoragePermissions {
    @JvmStatic
    fun hasStoragePermission(fragment: Fragment): Boolean = fragment.hasStoragePermission

    @JvmStatic
    fun requestStoragePermission(activity: FragmentActivity, onAllGranted: Runnable) =
        activity.requestStoragePermission { onAllGranted.run() }
}
