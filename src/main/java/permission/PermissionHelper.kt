/*
 * Tells whether the app holds a runtime permission by comparing the ContextCompat check with
 * PERMISSION_GRANTED; anything else gives false.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** 运行时权限的查询 */
object PermissionHelper {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
