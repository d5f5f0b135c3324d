/*
 * A single shared instance builds per-account directories under the app's private files dir. Each
 * path is rebuilt from the current user id on every read, and mkdirs runs each time. For user id
 * 42, cachePath is <filesDir>/MyFile/42/cache. transferStatus is volatile, so a write on one
 * thread is seen by others.
 */
package com.mm.adnroid.biz.mine.file.utils

import app.host.UserSession
import appcontext.AppContextHolder
import java.io.File

/**
 * 我的文件的目录：每个账号一个根目录，其下缓存、本地文件和头像各一个子目录；以及文件传输的状态。
 */
class FileCacheUtils private constructor() {

    /** 当前传输状态，由 [FileManagerUtils] 的暂停、取消改写 */
    @Volatile
    var transferStatus: String = TRANSFER_IDLE

    val rootPath: String
        get() = dir(File(AppContextHolder.getApplication().filesDir, "MyFile/" + UserSession.get().userId))

    val cachePath: String
        get() = dir(File(rootPath, "cache"))

    val localPath: String
        get() = dir(File(rootPath, "local"))

    val avatarDir: String
        get() = dir(File(rootPath, "avatar"))

    /** 下载列表按账号保存，键里带上账号 */
    fun getDownloadKey(): String = "download_list_" + UserSession.get().userId

    private fun dir(file: File): String {
        file.mkdirs()
        return file.path
    }

    companion object {
        const val TRANSFER_IDLE = "idle"
        const val TRANSFER_PAUSED = "paused"
        const val TRANSFER_CANCELED = "canceled"

        private val instance = FileCacheUtils()

        @JvmStatic
        fun manager(): FileCacheUtils = instance
    }
}
