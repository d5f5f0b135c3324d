/*
 * Requests write-external-storage permission from a fragment or activity and reports the outcome
 * to an optional PermissionCallback and to caller lambdas. From Android 10 up no request is made
 * and the grant is reported at once; below that, lcRequestPermissions runs and
 * bindPermissionCallbacks wires up its result builder.
 */
@file:JvmName("PermissionUtilsKt")

package app.permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionResultBuilder
import com.lc.base.permissions.lcRequestPermissions

/**
 * 从 fragment 申请存储权限
 */
fun Fragment.requestStorageFromFragment(onAllGranted: () -> Unit) {
    // A detached fragment has no activity, so nothing is requested and no lambda runs.
    val activity = this.activity
    if (activity != null) {
        activity.requestStorage(
            null,
            onAllGranted,
            ::doNothingFragment
        )
    }
}

/**
 * 从 activity 申请存储权限
 */
fun FragmentActivity.requestStorageFromActivity(onAllGranted: () -> Unit) {
    // Denials are ignored: no PermissionCallback is given and doNothing is the denial handler.
    requestStorage(null, onAllGranted, ::doNothing)
}

fun FragmentActivity.requestStorage(
    iPermission: PermissionCallback?,
    onAllGranted: () -> Unit,
    onDenied: () -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val permissionList = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Here iPermission gets only onGranted; its onAllGranted and onFinished run only on the
        // request path.
        iPermission?.onGranted(permissionList)
        // Android 10 及以上直接按已授权处理
        onAllGranted.invoke()
    } else {
        lcRequestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        ) {
            bindPermissionCallbacks(iPermission, onDenied, onAllGranted, this)
        }
    }
}

private fun bindPermissionCallbacks(
    iPermission: PermissionCallback?,
    onAllDenied: () -> Unit,
    onAllGranted: () -> Unit,
    builder: PermissionResultBuilder
) {
    builder.onGranted { granted ->
        iPermission?.onGranted(granted)
    }

    builder.onDenied { denied ->
        iPermission?.onDenied(denied)
        // The caller's denial lambda runs after the PermissionCallback sees the denied list.
        onAllDenied.invoke()
    }

    builder.onAllGranted {
        iPermission?.onAllGranted()
        onAllGranted.invoke()
    }

    builder.onFinished {
        iPermission?.onFinished()
    }
}

private fun doNothing() {
    // do nothing
}

private fun doNothingFragment() {
    // do nothing
}
