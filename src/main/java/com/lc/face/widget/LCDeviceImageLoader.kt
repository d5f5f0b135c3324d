/*
 * Resolves and downloads device face images for views and hands each view a local file path.
 * register records per-face metadata and a callback per key, answers at once from the in-memory
 * path cache, and otherwise has stored paths looked up on a background thread, with results posted
 * back to the main thread. Keys still without a path are grouped by fileType and downloaded
 * through the downloader, which first prepares a save directory and then requests the images.
 * Received frames are written to disk, and onSaveResult caches, persists and posts the path to the
 * key's callbacks. register must run first, because it creates the helper and downloader and fills
 * the faceId maps that downloads and saves read.
 */
package com.lc.face.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.source.LCDevImageFileSource
import com.lc.lcsdk.source.bean.LCImageBean
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import com.mm.lc.rn.media.entity.FileInfo
import com.mm.lc.rn.media.entity.StartDownloadFilesParam
import app.mine.filemanager.FileManagerHolder
import player.PlayerPlugin
import report.PlaybackErrorReporter
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * All state lives in process-wide maps, so every registered view shares one cache, one helper and
 * one frame observer.
 */
internal object LCDeviceImageLoader {

    private val tag = "DeviceImageView"
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()
    private lateinit var downloadHelper: DownloadHelper
    /**
     * This is replaced on every register call; downloadFiles returns without downloading while it
     * is null.
     */
    @Volatile private var downloader: FileDownloader? = null
    /**
     * When this is null, downloadFiles names the directory deviceFace_did_pid_cid.
     */
    private var nameBuilder: ((did: String, pid: String, cid: String) -> String)? = null
    private var appContext: Context? = null
    /**
     * This is the last configured directory; buildFilePath falls back to it when a faceId has no
     * directory of its own.
     */
    private var saveDirectory = ""   // FileManagerHolder 返回的完整保存路径，含尾部 /
    /**
     * This is the last channel UUID used; buildFilePath falls back to it when a faceId has no
     * entry in prefixes.
     */
    private var prefix = ""  // UUID

    private var scanned = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread, so path lookups for separate scans run one after another.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val localPaths = ConcurrentHashMap<String, String>()                // key -> localPath
    private val callbacks = ConcurrentHashMap<String, MutableSet<(String) -> Unit>>() // key -> callbacks
    private val fileTypes = ConcurrentHashMap<String, Int>()                    // faceId -> fileType
    private val createTimes = ConcurrentHashMap<String, String>()               // faceId -> createTime
    private val updateTimes = ConcurrentHashMap<String, String>()               // faceId -> updateTime
    /**
     * pid, cid and did are keyed by faceId; downloads and saves stop when pid or did is missing,
     * while cid defaults to empty.
     */
    private val pids = ConcurrentHashMap<String, String>()
    private val cids = ConcurrentHashMap<String, String>()
    private val dids = ConcurrentHashMap<String, String>()
    private val prefixes = ConcurrentHashMap<String, String>()                  // faceId -> channelUuid
    private val saveNames = ConcurrentHashMap<String, String>()                 // faceId -> saveDirectoryName
    private val directories = ConcurrentHashMap<String, String>()               // saveDirectoryName -> saveDirectory

    /** 观察帧并存储 */
    private var frameObserver: Observer<PlayerPlugin?>? = null


    // ==================== 按视图注册（自动加入批处理） ====================

    fun unregisterCallback(key: String, callback: (String) -> Unit) {
        // Lambdas compare by reference, so only the same instance that was registered is removed.
        callbacks[key]?.remove(callback)
    }

    fun register(
        view: DeviceImageView,
        key: String,
        callback: (String) -> Unit,
        faceId: String,
        fileType: Int,
        createTime: String,
        updateTime: String,
        pid: String, cid: String, did: String
    ) {
        // The helper is created once and shared by every downloader and by the frame observer.
        if (!::downloadHelper.isInitialized) downloadHelper = DownloadHelper()
        downloader = object : FileDownloader {
            override fun startDownload(params: StartDownloadFilesParam, callback: (Boolean) -> Unit) {
                // If no channel exists for the UUID, the error is reported and the callback is
                // never called.
                val channel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(params.pid, params.did, params.cid))
                if (channel == null){
                    PlaybackErrorReporter.reportError(Throwable("Illegal parameter exception"))
                    return
                }
                prefix = channel.channelUuid
                // Each file's uniqueKey gets the channel UUID, which buildFilePath later uses as
                // the file name prefix.
                params.fileInfos.forEach { prefixes[it.uniqueKey] = channel.channelUuid }
                val imageSources = params.fileInfos.map { fileInfo ->
                    LCImageBean().apply {
                        imageId = fileInfo.uniqueKey
                        imageType = fileInfo.fileType
                    }
                }

                val fileSource = PlaySourceFactory.createImageFileSource(imageSources, channel)

                // Image bytes do not come back through the callback; they arrive through the frame
                // observer registered in configSaveDirectoryName.
                downloadHelper.downloadImages(fileSource)
            }

            override fun configSaveDirectoryName(saveDirectoryName: String, callback: (Boolean) -> Unit) {
                coroutineManager.launch {
                    // For example, cachePath "/c" and name "deviceFace_d1_p1_" give
                    // "/c/deviceFace_d1_p1_/".
                    val dir = "${FileManagerHolder.getInstance().cachePath}${File.separator}${saveDirectoryName}${File.separator}"
                    saveDirectory = dir
                    FileManagerHolder.getInstance().moveFile(null, dir)
                    directories[saveDirectoryName] = dir
                    // Added only once; from then on it saves every received device image, using
                    // frameID both as the unique key and as the source of the file path.
                    if (frameObserver == null) frameObserver = downloadHelper.addResultObserver { config ->
                        config.onRecvImage { source, imageData ->
                            if (source !is LCDevImageFileSource) return@onRecvImage
                            val data = imageData.data
                            if (imageData.info != null && data != null) saveByteArrayAsPng(imageData.info!!.frameID, data, buildFilePath(imageData.info!!.frameID))
                        }
                    }
                    // downloadFiles starts the download only after this reports true.
                    callback(true)
                }
            }
        }

        appContext = view.context.applicationContext
        // A set per key, so several views can wait on one key, and adding the same lambda twice
        // keeps one entry.
        callbacks.getOrPut(key) { mutableSetOf() }.add(callback)

        // Metadata is stored before the cache check so that a later save can rebuild this face's
        // storage key.
        fileTypes[faceId]   = fileType
        createTimes[faceId] = createTime
        updateTimes[faceId] = updateTime
        pids[faceId]        = pid
        cids[faceId]        = cid
        dids[faceId]        = did

        // ① 优先从内存缓存立即回调
        localPaths[key]?.takeIf { it.isNotEmpty() }?.let { cached ->
            mainHandler.post { callback.invoke(cached) }
            return
        }

        loadMissingPaths()
    }

    //---------------------------------------- Callback ----------------------------------------

    /** 本地路径扫描完成回调（主线程） */
    private fun onPathsLoaded(results: List<Pair<String, String?>>) {
        // 有缓存路径的直接回调，收集没有路径的等待下载
        for ((key, localPath) in results) {
            // Entries with no path are skipped here and collected below as missing.
            if (localPath.isNullOrEmpty()) continue
            localPaths[key] = localPath
            callbacks[key]?.forEach { it.invoke(localPath) }
        }

        // 收集本地没有的文件，按 fileType 分组批量下载
        val missing = results
            .filter { it.second.isNullOrEmpty() }
            .map { it.first }

        // A faceId with no known fileType falls into group 0; for example, faceIds a (type 1) and
        // b (type 2) lead to two downloadFiles calls.
        missing.groupBy { fileTypes[LocalFaceStore.extractFaceId(it)] ?: 0 }
            .forEach { (fileType, keys) ->
                downloadFiles(keys.map { LocalFaceStore.extractFaceId(it) }.distinct(), fileType)
            }
    }

    /** 统一下载入口 */
    private fun downloadFiles(faceIDs: List<String>, fileType: Int) {
        val filteredIDs = faceIDs.filter { it.isNotEmpty() }
        if (filteredIDs.isEmpty()) return

        val fd = downloader ?: return

        // 取第一个 faceID 获取设备信息
        val firstKey = filteredIDs.first()
        val did = dids[firstKey] ?: return
        val pid = pids[firstKey] ?: return
        val cid = cids[firstKey] ?: ""
        // For example, did "d1", pid "p1" and cid "" give "deviceFace_d1_p1_".
        val saveName = nameBuilder?.invoke(did, pid, cid) ?: "deviceFace_${did}_${pid}_${cid}"
        // This lets buildFilePath find each face's directory through directories.
        filteredIDs.forEach { saveNames[it] = saveName }

        val fileInfos = filteredIDs.map { id ->
            FileInfo(id, fileType)
        }

        // 先准备目录，成功后再下载
        fd.configSaveDirectoryName(saveName) { dirReady ->
            if (!dirReady) return@configSaveDirectoryName
            fd.startDownload(StartDownloadFilesParam(pid, did, cid, fileInfos.toList())) { started ->
            }
        }
    }

    /** 构建落盘文件路径 */
    private fun buildFilePath(frameTime: String): String {
        val faceId = extractKey(frameTime)
        // For example, prefix "u1" and frameTime "f1" give "u1_f1.jpg".
        val fileName = "${prefixes[faceId] ?: prefix}_${frameTime}.jpg"
        return "${saveNames[faceId]?.let { directories[it] } ?: saveDirectory}$fileName"
    }

    //------------------------------------------------------------------------------------------

    /**
     * 将字节写入文件，完成后回调保存结果
     */
    private fun saveByteArrayAsPng(
        uniqueKey: String,
        byteArray: ByteArray,
        filePath: String,
    ) {
        // A write failure is routed to onSaveError instead of being thrown.
        coroutineManager.launchCatching {
            val file = File(filePath)
            file.writeBytes(byteArray)
            onSaveResult("0", filePath, uniqueKey)
        }.onError { onSaveError(filePath, uniqueKey, it) }
    }

    private fun onSaveError(filePath: String, uniqueKey: String, it: Throwable) {
        PlaybackErrorReporter.reportError(it)
        // Passing "-1" makes onSaveResult return immediately, so this path only reports the error.
        onSaveResult("-1", filePath, uniqueKey)
    }

    /** 保存回调：写入缓存，并在主线程通知对应回调 */
    @JvmStatic
    fun onSaveResult(code: String, localPath: String, uniqueKey: String) {
        // Only code "0" with a non-blank path is cached and notified.
        if (code != "0" || localPath.isBlank()) return

        val faceID = extractKey(uniqueKey)
        if (faceID.isEmpty()) return
        val pid = pids[faceID]       ?: return
        val cid = cids[faceID]       ?: ""
        val did = dids[faceID]       ?: return
        val createTime = createTimes[faceID] ?: ""
        val updateTime = updateTimes[faceID] ?: ""

        val formattedPath = if (localPath.startsWith("file://")) localPath else "file://$localPath"
        // Callbacks fire only if this key equals the key the view passed to register.
        val storageKey = LocalFaceStore.buildKey(
            pid, cid, did,
            faceID, createTime, updateTime
        )
        localPaths[storageKey] = formattedPath
        // Callbacks run on the main thread.
        mainHandler.post { notifyCallbacks(storageKey, formattedPath) }

        // 持久化保存路径
        appContext?.let { ctx ->
            LocalFaceStore.savePath(ctx, storageKey, formattedPath)
        }
    }

    /** 通知对应 target 更新图标 */
    private fun notifyCallbacks(key: String, localPath: String) {
        callbacks[key]?.forEach { it.invoke(localPath) }
    }

    /** 提取真实 key：去掉 .png 后缀，按 _ 拆分至少 4 段时取最后一段作为 faceID */
    private fun extractKey(uniqueKey: String): String {
        if (uniqueKey.isEmpty()) return ""
        // 先去掉 .png 扩展名
        val noExt = uniqueKey.replace(Regex("(?i)\\.png$"), "")
        // faceID 是最后一个 _ 后的部分
        val parts = noExt.split("_")
        // For example, "a_b_c_f1.png" splits into four parts and gives "f1", while "x_y" has two
        // parts and is returned whole.
        return if (parts.size >= 4) parts.last() else noExt
    }

    // ==================== 初始化扫描 ====================

    /** 把本地有路径但内存中还没有的条目加载到内存 */
    private fun loadMissingPaths() {
        if (scanned) return
        scanned = false

        // This includes keys registered earlier that still have no cached path.
        val pendingKeys = callbacks.keys.filter { localPaths[it].isNullOrEmpty() }
        if (pendingKeys.isEmpty()) return

        val context = appContext ?: return
        // Stored paths are looked up off the main thread.
        executor.execute { resolvePaths(pendingKeys, context) }
    }

    /** 后台解析本地路径，延迟后回主线程分发 */
    private fun resolvePaths(pendingKeys: List<String>, context: Context) {
        val results = pendingKeys.map { key ->
            key to LocalFaceStore.loadPath(context, key)
        }
        // Results reach the main thread 500 ms after the lookup finishes.
        mainHandler.postDelayed({
            onPathsLoaded(results)
        }, 500)
    }
}
