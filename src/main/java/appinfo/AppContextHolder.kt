/*
 * Reads the version name from the app's own package info on each access, and gives empty text when
 * that name is null.
 */
package appinfo

import appcontext.AppContextHolder as ContextHolder

/**
 * 应用信息：版本名取自应用自身的包信息
 */
object AppContextHolder {
    val appVersion: String
        get() {
            val context = ContextHolder.get()
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }
}
