/*
 * Exposes MediaRecordView to React Native as a native component, so JS props, commands and events
 * all pass through this manager. Commands arrive either by name or by the integer ids from
 * getCommandsMap. Both receiveCommand overloads unpack the same first-argument map and call the
 * same MediaRecordView methods, so a command must be edited in both places and in the map
 * together. Events sent back to JS are limited to the names exported in the bubbling-event table.
 * Commands whose arguments are missing are dropped after only the initial commandId log line.
 */
package com.mm.lc.rn.media.record_view

import app.playback.source.PlaybackEventHelper
import app.playback.source.PlaybackLog
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import unnamed.toStringList

class MediaRecordViewManager : SimpleViewManager<MediaRecordView>() {
    companion object {
        /**
         * Prefixes every PlaybackLog line written by both receiveCommand overloads.
         */
        private const val TAG = "MediaRecordViewManager"
    }

    /**
     * JS must reference the component by this exact string, not by the class name.
     */
    override fun getName(): String {
        return "LCRecordPlayPlugin"
    }

    /**
     * The color string is passed through unchanged, so any parsing happens in MediaRecordView.
     */
    @ReactProp(customType = "String", name = "fishEyeMaskColor")
    fun setFishEyeMaskColor(mediaRecordView: MediaRecordView, color: String) {
        mediaRecordView.setFishEyeMaskColor(color)
    }

    /**
     * Each mounted JS component gets its own MediaRecordView, and that instance is the root every
     * command below acts on.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): MediaRecordView {
        return MediaRecordView(reactContext)
    }

    /**
     * RN -> Native
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        // These numbers must match the branches of the integer receiveCommand. 9 is not assigned,
        // so an id of 9 ends in the unsupported-command log.
        return mutableMapOf(
            "play" to 1,
            "stop" to 2,
            "continuePlay" to 3,
            "playAudio" to 4,
            "doScreenshot" to 5,
            "startVideoRecord" to 6,
            "stopVideoRecord" to 7,
            "destroyPlayer" to 8,
            "configPlaySpeed" to 10,
            "pause" to 11,
            "resetAllEZoom" to 12
        )
    }

    /**
     * Native -> RN
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        // Only the names listed here are exported as bubbling events, and the table is built by
        // PlaybackEventHelper. An event the view emits under any other name is not in this table.
        return PlaybackEventHelper.instance.createEventTypes(
            "onWindowSelected",
            "onRecordPlayLoading",
            "onRecordPlaySuccess",
            "onRecordPlayPause",
            "onRecordPlayStop",
            "onRecordPlayFinish",
            "onRecordPlayFailure",
            "onRecordPlayTime",
            "onRecordPlaySpeedChange",
            "onRecordPlaySeekSuccess",
            "onRecordPlayBeginGetPasswordBack",
            "onRecordPlayGetPasswordSuccess",
            "onRecordPlayEZoom",
            "videoStreamInfo",
            "onRecordPlayByteRate",
            "onRecordPlayJsonDic",
            "onRecordVideoRecordStart",
            "onRecordVideoRecordFail",
            "onRecordVideoRecordEnd",
            "onDoScreenshotCallBack",
            "onPlayDoubleTap",
            "onPlayInfo"
        )
    }

    override fun receiveCommand(
        root: MediaRecordView,
        commandId: String?,
        args: ReadableArray?
    ) {
        super.receiveCommand(root, commandId, args)
        PlaybackLog.logger.log(TAG, "commandId $commandId")

        // Name-based dispatch, where each branch reads its options from the map at index 0 of
        // args. A null args or a missing first map returns before the view is touched. For
        // example, stop with [{saveLastFrame: true}] ends in root.stop(true).
        when(commandId) {
            "play" -> {
                val playParam = args
                    ?.getMap(0) ?: return
                root.play(playParam)
            }

            "stop" -> {
                val stopParam = args
                    ?.getMap(0) ?: return
                val saveLastFrame = stopParam.getBoolean("saveLastFrame")
                root.stop(saveLastFrame)
            }

            "continuePlay" -> {
                root.continuePlay()
            }

            "playAudio" -> {
                val audioParam = args
                    ?.getMap(0) ?: return
                val isOn = audioParam.getBoolean("isOn")
                root.setAudioOn(isOn)
            }

            "doScreenshot" -> {
                val screenshotParam = args
                    ?.getMap(0) ?: return
                // A missing paths array returns without taking a screenshot, but an empty array is
                // still forwarded.
                val filePaths = screenshotParam.getArray("paths")
                    ?.toStringList() ?: return

                root.doScreenshot(filePaths)
            }

            "startVideoRecord" -> {
                val videoRecordParam = args
                    ?.getMap(0) ?: return
                val thumbFilePaths = videoRecordParam.getArray("thumbnailPaths")
                    ?.toStringList()
                val paths = videoRecordParam.getArray("paths")
                    ?.toStringList()

                // Recording starts only when both lists have at least one entry; otherwise the
                // command is ignored with no log. For example, paths ["a.mp4"] with thumbnailPaths
                // [] does nothing.
                if(!thumbFilePaths.isNullOrEmpty() && !paths.isNullOrEmpty()) {
                    root.startVideoRecord(thumbFilePaths, paths)
                }
            }

            "stopVideoRecord" -> {
                root.stopVideoRecord()
            }

            "destroyPlayer" -> {
                root.destroyPlayer()
            }

            "configPlaySpeed" -> {
                val speedParam = args
                    ?.getMap(0) ?: return
                // speed is read as a Double and passed on unchecked, so any range limits are up to
                // configPlaySpeed.
                val speed = speedParam.getDouble("speed")

                root.configPlaySpeed(speed)
            }

            "pause" -> {
                root.pause()
            }
            "resetAllEZoom" ->{
                root.resetAllEZoom()
            }

            else -> {
                // Also reached by names absent from the map, such as a misspelled command sent
                // from JS.
                PlaybackLog.logger.log(TAG, "Unsupported command $commandId")
            }
        }
    }

    /**
     * Same behavior as the String overload, keyed by the numbers from getCommandsMap. For example,
     * 2 with [{saveLastFrame: false}] calls root.stop(false).
     */
    override fun receiveCommand(root: MediaRecordView, commandId: Int, args: ReadableArray?) {
        PlaybackLog.logger.log(TAG, "commandId $commandId")

        when (commandId) {
            1 -> {
                val playParam = args
                    ?.getMap(0) ?: return
                root.play(playParam)
            }

            2 -> {
                val stopParam = args
                    ?.getMap(0) ?: return
                val saveLastFrame = stopParam.getBoolean("saveLastFrame")
                root.stop(saveLastFrame)
            }

            3 -> {
                root.continuePlay()
            }

            4 -> {
                val audioParam = args
                    ?.getMap(0) ?: return
                val isOn = audioParam.getBoolean("isOn")
                root.setAudioOn(isOn)
            }

            5 -> {
                val screenshotParam = args
                    ?.getMap(0) ?: return
                val filePaths = screenshotParam.getArray("paths")
                    ?.toStringList() ?: return

                root.doScreenshot(filePaths)
            }

            6 -> {
                val videoRecordParam = args
                    ?.getMap(0) ?: return
                val thumbFilePaths = videoRecordParam.getArray("thumbnailPaths")
                    ?.toStringList()
                val paths = videoRecordParam.getArray("paths")
                    ?.toStringList()

                // Same rule as the named startVideoRecord branch: both lists must be non-empty.
                if(!thumbFilePaths.isNullOrEmpty() && !paths.isNullOrEmpty()) {
                    root.startVideoRecord(thumbFilePaths, paths)
                }
            }

            7 -> {
                root.stopVideoRecord()
            }

            8 -> {
                root.destroyPlayer()
            }

            10 -> {
                val speedParam = args
                    ?.getMap(0) ?: return
                val speed = speedParam.getDouble("speed")

                root.configPlaySpeed(speed)
            }

            11 -> {
                root.pause()
            }
            12 -> {
                root.resetAllEZoom()
            }

            else -> {
                // Covers ids outside the map, including 9.
                PlaybackLog.logger.log(TAG, "Unsupported command $commandId")
            }
        }
    }
}
