/*
 * Adds an enabled flag and a storage directory to SoftApDeviceInfo; an unset directory falls back
 * to the app's files directory.
 */
package devicenet

import appcontext.AppContextHolder
import netconfig.SoftApDeviceInfo
import android.text.TextUtils
import java.io.File

class RecordStorageConfig : SoftApDeviceInfo() {
    var isEnabled = false
    /** 未设置时返回应用 files 目录 */
    var filesPath = ""
        get() {
            if(TextUtils.isEmpty(field)) {
                // The fallback ends with File.separator, so a file name can be appended directly;
                // a path that was set is returned exactly as stored.
                return AppContextHolder.getContext().getFilesDir().toString() + File.separator
            }
            return field
        }
}
