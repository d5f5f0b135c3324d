/*
 * Checks whether either of two package names is installed, dispatches a URL action that carries a
 * Bundle, and trims a permission request before passing it on. For each call, requestPermissions
 * either answers the listener directly or delegates to the caller-supplied superAction, never
 * both.
 */
package app.momo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import mergers.MergerMarker
import com.facebook.react.modules.core.PermissionListener
import com.lc.lib.dispatch.util.ActionHelper

object MomoHelper {

    /** This object, under the name its Java callers use. */
    @JvmField
    val instance: MomoHelper = this

    private const val MOMO_PACKAGE = "com.mservice.momotransfer"
    private const val MOMO_TEST_PACKAGE = "vn.momo.platform.test"

    /**
     * Scans the installed list for a case-insensitive match and returns on the first one found.
     * The confirming getPackageInfo uses the exact constant, so a match that differs only in case
     * throws NameNotFoundException and yields false.
     */
    fun isMomoInstalled(context: Context): Boolean {
        try {
            val pm = context.packageManager
            val packages = pm.getInstalledPackages(0)
            for (i in packages.indices) {
                val packageInfo = packages[i]
                var packageName = packageInfo.packageName
                if (MOMO_PACKAGE.equals(packageName, ignoreCase = true)) {
                    return pm.getPackageInfo(MOMO_PACKAGE, 0) != null
                } else if (MOMO_TEST_PACKAGE.equals(packageName, ignoreCase = true)) {
                    return pm.getPackageInfo(MOMO_TEST_PACKAGE, 0) != null
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    fun openAction(activity: Activity, url: String, bundle: Bundle) {
        ActionHelper.doAction(
            activity,
            url,
            MergerMarker().apply { setBundle(bundle) }
        )
    }

    fun requestPermissions(
        permissions: Array<String>,
        requestCode: Int,
        listener: PermissionListener,
        superAction: (Array<String>, Int, PermissionListener) -> Unit
    ) {
        // Copies the array into a set so entries can be dropped; the set loses the caller's order
        // and any duplicates.
        val permissionCollector = permissions.toHashSet()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissionCollector.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionCollector.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionCollector.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissionCollector.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // These two are dropped on every API level, not only on TIRAMISU and above.
        if (permissionCollector.contains(Manifest.permission.READ_MEDIA_IMAGES) || permissionCollector.contains(Manifest.permission.READ_MEDIA_VIDEO)) {
            permissionCollector.remove(Manifest.permission.READ_MEDIA_IMAGES)
            permissionCollector.remove(Manifest.permission.READ_MEDIA_VIDEO)
        }

        // Nothing is left to ask, so every originally requested permission, including the dropped
        // ones, is reported as granted. For example, [READ_MEDIA_IMAGES] yields one
        // PERMISSION_GRANTED.
        if (permissionCollector.isEmpty()) {
            val grantResults = IntArray(permissions.size)
            (permissions.indices).forEach {
                grantResults[it] = PackageManager.PERMISSION_GRANTED
            }
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            // Only the remaining permissions are passed on. For example, [READ_EXTERNAL_STORAGE,
            // CAMERA] on API 33 passes just CAMERA.
            superAction(permissionCollector.toTypedArray(), requestCode, listener)
        }
    }

}
