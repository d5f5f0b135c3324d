/*
 * Decides where downloaded M3U playlists are kept. The M3uFolder root sits in the external cache
 * when storage is mounted and in the internal files dir otherwise, with one folder per device and
 * one per day below it. Playlist paths are built from a record or from download parameters and end
 * in a file named from the begin time, record id and channel.
 */
package app.cloud.http

import android.os.Environment
import appcontext.AppContextHolder
import clouddata.M3uDownloadParams
import com.mm.android.mediabizapi.CommonRecordInfo
import dateutil.DateUtils
import java.io.File

object M3uFileStore {
	
	fun getRootDir(): String {
		val externalDir =
			if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) AppContextHolder.getContext().externalCacheDir else AppContextHolder.getContext().filesDir
		val baseDir = "M3uFolder"
		return externalDir?.path + File.separator + baseDir
	}
	
	fun getDeviceDir(did: String): String {
		val path = resolveUnder(did)
		return path
	}
	
	/**
	 * Only computes the path; unlike buildPlaylistPath, it creates no directory.
	 */
	fun getDateDir(did: String, localBeginTime: String): String {
		val dateStr = DateUtils.formatDate(
			DateUtils.parseDate(localBeginTime),
			"yyyyMMdd",
		)!!
		return resolveUnder(did + File.separator + dateStr)
	}
	
	private fun getOrCreateDir(did: String, date: String): File {
		val f = File(resolveUnder(did + File.separator + date))
		if (!f.exists()) f.mkdirs()
		return f
	}
	
	private fun resolveUnder(path: String): String {
		return getRootDir() + File.separator + path
	}
	
	fun getPlaylistPathForRecord(recordInfo: CommonRecordInfo): String {
		// Null fields become empty strings before the path is built.
		val localBeginTime = recordInfo.localBeginTime ?: ""
		val recordId = recordInfo.recordId ?: ""
		val did = recordInfo.deviceSnCode ?: ""
		val cid = recordInfo.channelIndex ?: ""
		return buildPlaylistPath(localBeginTime, recordId, did, cid)
	}
	
	fun getPlaylistPathForData(data: M3uDownloadParams, did: String, cid: String): String {
		return buildPlaylistPath(data.localBeginTime, data.recordId, did, cid)
	}
	
	fun buildPlaylistPath(localBeginTime: String, recordId: String, did: String, cid: String): String {
		// The !! throws a NullPointerException if formatDate returns null for this begin time.
		val dateStr = DateUtils.formatDate(
			DateUtils.parseDate(localBeginTime),
			"yyyyMMdd",
		)!!
		val dir = getOrCreateDir(did, dateStr)
		// Example: begin time T, record id r7 and channel 2 give T_r7_2.m3u inside
		// root/did/yyyyMMdd. The file name uses the raw begin time string, not the formatted day.
		val fileName = "${localBeginTime}_${recordId}_${cid}.m3u"
		return dir.path + File.separator + fileName
	}
}
