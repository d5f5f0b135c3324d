/*
 * Starts an ExportTask that copies the given paths into the file manager's export directory using
 * the app context, then reports the outcome through one of two callbacks. An exception while
 * setting up the task is only logged, and neither callback runs then.
 */
package com.mm.lc.baseplaymodule.helper

import appcontext.AppContextHolder
import export.ExportTask
import app.mine.filemanager.FileManagerHolder

object ExportManager {
    fun export(mPaths: List<String>, exportSuccess: () -> Unit = {}, exportFail: () -> Unit = {}) {
        try {
            val manager = AppContextHolder.getAppContext()
            val exportDir = FileManagerHolder.getInstance().getExportDir()
            ExportTask(mPaths, manager, exportDir, ExportCallback(exportSuccess, exportFail)).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal class ExportCallback(private val exportSuccess: () -> Unit, private val exportFail: () -> Unit): ExportTask.ExportListener {

        override fun onExportProgress(progress: Float) {
        }

        /**
         * Success needs zero failures; for example, a total of 3 with 1 failed calls exportFail.
         */
        override fun onExportComplete(result: Int, total: Int, faild: Int) {
            if (faild == 0) {
                exportSuccess.invoke()
            } else {
                exportFail.invoke()
            }
        }

    }
}
