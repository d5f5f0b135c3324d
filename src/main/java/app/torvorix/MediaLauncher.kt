/*
 * Sends a MyFile either to an image viewer or to local video playback. Image files get a bundle
 * holding only their own path and go to MineService.openLocalFileDetail; every other file is put
 * in a list with its association files, serialized with Gson and given to
 * RecordPlayApi.openLocalFilePlayback. Each provider is invoked only on its own branch, so the
 * other service is never fetched.
 */
package app.torvorix

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.devicehome.MineService
import com.android.lc.file.entity.FileTypeEnum
import com.android.lc.file.entity.MyFile
import com.google.gson.Gson
import com.mm.lc.recordplay.SingleRecordPlayType
import record.RecordPlayApi

/**
 * 媒体启动器
 *
 * 职责：统一管理图片和视频的播放入口。
 */
object MediaLauncher {

    /**
     * 打开文件（图片或视频）
     *
     * @param activity Activity 上下文
     * @param file 要打开的文件
     * @param mineProvider MineService 提供者
     * @param playProvider 录像播放（RecordPlayApi）提供者
     */
    fun openFile(
        activity: FragmentActivity,
        file: MyFile,
        mineProvider: () -> MineService,
        playProvider: () -> RecordPlayApi
    ) {
        // Any collectType other than the image type, including unknown ones, takes the video
        // branch.
        if (file.collectType == FileTypeEnum.FILE_TYPE_IMAGE.fileType) {
            _openImage(activity, file, mineProvider)
        } else {
            _openVideo(activity, file, playProvider)
        }
    }

    /**
     * 打开图片 - 使用文件路径（filePath）
     */
    private fun _openImage(
        activity: FragmentActivity,
        file: MyFile,
        mineProvider: () -> MineService,
    ) {
        val bundle = Bundle()
        val key = file.filePath

        // 图片列表只包含当前图片的路径
        val keyList: ArrayList<String> = arrayListOf()
        keyList.add(key)

        // These bundle keys are what the viewer reads; index 0 selects the single path in the
        // list.
        bundle.putStringArrayList("paths", keyList)
        bundle.putInt("index", 0)
        bundle.putBoolean("is_port", false)
        bundle.putString("fileName", file.fileAlias)

        // 使用 MineService 打开图片查看器
        mineProvider().openLocalFileDetail(activity, bundle)
    }

    /**
     * 打开视频 - 将当前文件及其关联文件加入播放列表
     */
    private fun _openVideo(
        activity: FragmentActivity,
        file: MyFile,
        playProvider: () -> RecordPlayApi
    ) {
        val fileList: ArrayList<MyFile> = arrayListOf()
        // The chosen file goes first, ahead of its association files, so the playlist starts with
        // it.
        fileList.add(file)

        val associationFile = file.associationFile
        if (associationFile != null) {
            fileList.addAll(associationFile)
        }

        if (fileList.size > 0) {
            val keyPair: String =
                Gson().toJson(fileList)
            playProvider().openLocalFilePlayback(activity, keyPair, SingleRecordPlayType.localFileRecordPlay, null)
        }
    }
}
