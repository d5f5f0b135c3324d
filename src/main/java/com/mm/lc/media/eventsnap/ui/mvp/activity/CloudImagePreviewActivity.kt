/*
 * Shows one cloud event snapshot full screen and lets the user save it to the phone. onCreate
 * reads the snapshot URL, a RecordInfo and an optional image password from the intent, and
 * finishes at once if any required piece or the matching cached channel is missing. It then builds
 * the decryption key and attaches an EncryptedDecoder to the shared image config before loading
 * the image. The download button stays hidden until that load succeeds. A tap on the button goes
 * to saveImage, either directly or after a storage permission grant, and saveImage reuses the same
 * config for the download.
 */
package com.mm.lc.media.eventsnap.ui.mvp.activity

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import channel.MediaChannel
import app.channel.cache.ChannelCache
import app.cache.download.MediaProviderLocator
import app.device4.PasswordManager
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionUtils
import com.lc.base.ui.LCActivity
import com.lc.btl.image.impl.util.createImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.baseplaymodule.helper.ChannelKeyHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.databinding.RecordBaseCloudImagePreviewLayoutBinding
import transform.ImageTransform
import handler.ReportingHandler
import imagedownload.ImageDownloader
import media.EncryptedDecoder
import screen.ScreenUtils
import statusbar.StatusBarConfig

class CloudImagePreviewActivity : LCActivity() {
    private lateinit var binding: RecordBaseCloudImagePreviewLayoutBinding
    private lateinit var downloadButton: ImageView
    private lateinit var downloadBackground: CardView

    /**
     * One downloader instance is kept for the activity's lifetime, so every tap queues its
     * download on the same object.
     */
    private val imageSaver = ImageDownloader()
    /**
     * This config is shared by display and download. Memory caching is turned off and one default
     * drawable covers the placeholder, error and fallback states. The decoder is not set here;
     * onCreate adds it before the first load.
     */
    private val imageLoader = createImageConfig(this) {
        placeholder(R.drawable.video_pic_defaultpic_l)
        error(R.drawable.video_pic_defaultpic_l)
        fallback(R.drawable.video_pic_defaultpic_l)
        crossFade(false)
        memoryCache(false)
        transform(ImageTransform())
        // The success callback is marshalled to the UI thread before it reveals the download
        // button that onCreate hid.
        onSuccess { _, _ ->
            runOnUiThread {
                ScreenUtils.setVisible(true, downloadButton)
            }
        }
    }

    override fun getRootLayoutId(): Int = R.layout.record_base_cloud_image_preview_layout

    /**
     * onCreate uses binding unconditionally, so it relies on this having run with a non-null root
     * view.
     */
    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        rootView?.let {
            binding = RecordBaseCloudImagePreviewLayoutBinding.bind(it)
        }
    }

    /**
     * Colors the status bar directly by theme and returns null instead of a config object.
     */
    override fun initStatusBar(): StatusBarConfig? {
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            window.statusBarColor = ContextCompat.getColor(this, com.mm.lc.media.recordbase.R.color.c43)
        } else {
            window.statusBarColor = ContextCompat.getColor(this, com.mm.lc.media.recordbase.R.color.c76)
        }
        return null
    }

    /**
     * Each early finish() is followed by return so that no later step runs against a missing URL,
     * record or channel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadButton = findViewById(R.id.event_snap_download)
        downloadBackground = findViewById(R.id.cd_download)
        val eventSnapUrl = intent.getStringExtra("url")
        if (eventSnapUrl.isNullOrEmpty()) {
            finish()
            return
        }
        val imagePassword: String?
        val serializableExtra = intent.getSerializableExtra("recordInfo")
        if (serializableExtra == null) {
            finish()
            return
        }
        // The extra is cast without a type check, so any non-RecordInfo value here throws.
        val recordInfo = serializableExtra as RecordInfo
        val mediaChannel = ChannelCache.getChannel(
            ChannelKeyHelper.buildChannelKey(recordInfo.deviceSnCode, recordInfo.channelId, recordInfo.productId)
        )
        if (mediaChannel == null) {
            finish()
            return
        }
        // The button stays hidden until the image config's success callback shows it, so nothing
        // can be saved before a successful load.
        ScreenUtils.setVisible(false, downloadButton)
        imagePassword = intent.getStringExtra("imagePassword")
        // A non-empty password from the intent is used as is. If it is null or "", the key is
        // derived from the channel's identifiers and stream encryption model plus the record's
        // encrypt mode, device password and secret.
        val iKey = if (imagePassword.isNullOrEmpty()) {
            PasswordManager.obtainInstance().cloudKey(
                mediaChannel.productId,
                mediaChannel.deviceId,
                mediaChannel.channelId,
                mediaChannel.mediaConfig.streamEncryModel,
                recordInfo.encryptMode, PlaySourceFactory.resolveDevicePassword(mediaChannel.mediaConfig, recordInfo.deviceSnCode),
                recordInfo.encryptSecret
            )
        } else {
            imagePassword
        }
        // The decoder must be attached before loadImage, otherwise the first load would run
        // without it.
        val imageDecoder = EncryptedDecoder(iKey, recordInfo.deviceSnCode)
        imageLoader.setDecoder(imageDecoder)
        val event_snap = findViewById<ImageView>(R.id.event_snap)
        event_snap.loadImage(eventSnapUrl, imageLoader)
        findViewById<ImageView>(R.id.title_back_image).setOnClickListener {
            finish()
        }
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            binding.titleText.setTextColor(resources.getColor(R.color.c40))
            binding.titleBackImage.setImageResource(R.drawable.common_nav_back)
            binding.eventSnapDownload.setImageResource(R.drawable.common_operate_bottom_btn_download)
            downloadBackground.setCardBackgroundColor(resources.getColor(R.color.c54a))
        } else {
            binding.titleText.setTextColor(resources.getColor(R.color.c107))
            binding.titleBackImage.setImageResource(R.drawable.common_nav_back_w)
            binding.eventSnapDownload.setImageResource(R.drawable.common_operate_bottom_btn_download_w)
            downloadBackground.setCardBackgroundColor(resources.getColor(R.color.c_333333))
        }
        // On API 33 and above the save starts immediately. Below that, WRITE_EXTERNAL_STORAGE is
        // requested first and saving waits for the grant.
        downloadButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 33) {
                saveImage(eventSnapUrl, mediaChannel)
            } else {
                val callback = StoragePermissionCallback(this, eventSnapUrl, mediaChannel)
                PermissionUtils.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), callback)
            }
        }
        // Only the light theme changes the root background; the dark theme keeps the layout's own.
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            findViewById<ConstraintLayout>(R.id.con_root).setBackgroundResource(R.color.c43)
        }
    }

    /**
     * The downloader takes a list, so the single URL is wrapped in one. The loader's options are
     * passed along with it, so the download uses the same config that displayed the image.
     */
    private fun saveImage(eventSnapUrl: String, mediaChannel: MediaChannel) {
        showLoading()
        val urls = mutableListOf<String>()
        urls.add(eventSnapUrl)
        imageSaver.enqueueDownload(mediaChannel, urls, imageLoader.toOptions(), object : ReportingHandler() {
            override fun onMessage(msg: Message) {
                // Loading is dismissed for any message, but only what == 1 shows the saved toast.
                dismissLoading()
                if (msg.what == 1) {
                    showToast(R.string.me_gallery_saved_to_phone_toast)
                }
            }
        })
    }

    /**
     * Holds the activity and the click-time URL and channel so the save can resume once permission
     * is granted. Only onGranted is overridden here.
     */
    private class StoragePermissionCallback(
        private val activity: CloudImagePreviewActivity,
        private val url: String,
        private val mediaChannel: MediaChannel
    ) : PermissionCallback {

        /**
         * Runs the same saveImage path that API 33+ devices take directly.
         */
        override fun onGranted() {
            activity.saveImage(url, mediaChannel)
        }
    }
}
