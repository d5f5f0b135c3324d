// Stand-in for the video editor SDK's path constants (com.ss.ugc.android.editor, not served): the disk cache's folder, under the app's cache folder.
package com.ss.ugc.android.editor.base.path

import appcontext.AppContextHolder
import java.io.File

object PathConstant {
    @JvmField
    val DISK_CACHE_DIR: String = File(AppContextHolder.getContext().cacheDir, "editor_disk_cache").path
}
