/*
 * Renders a device's name, SN, security code and a generated QR code into an off-screen card,
 * draws that card to a bitmap and writes it as a JPEG into a Camera folder, then registers it with
 * the gallery. saveDeviceInfoQr starts a main-thread coroutine that inflates the card through
 * buildQrView. The card is drawn only once the device icon is settled, either directly or from
 * GlideLoadListener, and both paths call measureAndLayout first so the drawn size matches the
 * 330×460 dp bitmap. savePic then asks for storage permission and reports through SaveListener.
 * jobs is replaced on each call that passes the double-click check.
 */
package com.mm.android.iotdeviceadd.helper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import media.MediaStoreSaver
import com.bumptech.glide.Glide
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionUtils
import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.coroutine.LcCoroutineManager
import com.mm.android.iotdeviceadd.R
import appcontext.AppContextHolder
import logging.Logger
import qrcode.QrCodeEncoder
import screen.ScreenUtils
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets

object SaveDeviceQrPicHelper {
    /**
     * Created on first use and shared with GlideLoadListener.
     */
    internal val logger by lazy { createLogger() }
    private var isSaving = false
    /**
     * Wrapper over the latest activity's lifecycleScope; savePic's gallery work later goes through
     * it.
     */
    private var jobs: LcCoroutineManager? = null

    /**
     * 保存到相册
     * @param activity context
     * @param deviceQrInfo 需要合成二维码的信息
     * @param saveListener 保存回调
     */
    fun saveDeviceInfoQr(activity: FragmentActivity, deviceQrInfo: DeviceQrInfo, saveListener: SaveListener) {
        // Repeated taps inside ScreenUtils' interval are dropped before any state is touched.
        if (ScreenUtils.isFastDoubleClick()) {
            logger.info("Fast double click ignored")
            return
        }

        // Built on this activity's lifecycleScope, so the work belongs to that activity's
        // lifecycle.
        jobs = LcCoroutineManager(activity.lifecycleScope)
        jobs?.launchOnMain {
            try {
                isSaving = true
                // When the icon URL is empty the lambda runs inside this try; otherwise it runs
                // later from GlideLoadListener, outside it.
                buildQrView(activity, deviceQrInfo) { view ->
                    // 生成一个与 view 大小相同的 Bitmap
                    val width = ScreenUtils.dp2px(330.0f)
                    // Same 330×460 dp that measureAndLayout enforces, so the bitmap covers exactly
                    // the laid-out card.
                    val height = ScreenUtils.dp2px(460.0f)
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // measureAndLayout places the view at 0,0, so this offset is zero here; it
                    // keeps the drawing aligned to the bitmap's corner.
                    canvas.translate(-view.left.toFloat(), -view.top.toFloat())
                    view.draw(canvas)// 将 view 绘制到 Bitmap 上
                    // The millisecond timestamp keeps names apart between saves; a null model or
                    // SN appears as the text null, e.g. Im-null-X1-<millis>.jpg.
                    val fileName = "Im-${deviceQrInfo.deviceModel}-${deviceQrInfo.deviceSn}-${System.currentTimeMillis()}.jpg"
                    savePic(activity, bitmap, fileName, saveListener)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logger.info("Exception: $e")
                saveListener.onFailure()
                isSaving = false
            }
        }
    }


    /**
     * Fills the card's texts and images and starts the icon load; block receives the view only
     * after it has been laid out.
     */
    private fun buildQrView(
        activity: FragmentActivity,
        deviceQrInfo: DeviceQrInfo,
        block: (View) -> Unit
    ): View {
        // 使用传入的上下文加载布局
        val view: View = View.inflate(activity, R.layout.device_info_qr_layout, null)
        view.findViewById<TextView>(R.id.tv_device_name)?.text = deviceQrInfo.deviceName
        view.findViewById<TextView>(R.id.tv_device_sn)?.text =
            activity.getString(R.string.device_settings_s_n) + ":" + deviceQrInfo.deviceSn
        view.findViewById<TextView>(R.id.tv_sc_content)?.text = deviceQrInfo.deviceSc

        // 应用图标
        view.findViewById<ImageView>(R.id.iv_app_icon)?.setImageDrawable(activity.applicationInfo.loadIcon(activity.packageManager))

        // 应用名称
        view.findViewById<TextView>(R.id.tv_bottom_app_from)?.let {
            val appName = try {
                activity.packageManager.getApplicationLabel(activity.applicationInfo).toString()
            } catch (e: Exception) {
                logger.info("Failed to read application label")
                e.printStackTrace()
                // Fallback name used when the application label cannot be read.
                Base64.decode("SU1PVQ==", Base64.NO_WRAP).toString(StandardCharsets.UTF_8)
            }
            it.text = "- " + activity.getString(R.string.common_device_code_label, appName) + " -"
        }

        // 二维码图片
        val bitmap =
            QrCodeEncoder.encode(buildQrContent(deviceQrInfo), ScreenUtils.dp2px(140.0f), ScreenUtils.dp2px(140.0f))

        view.findViewById<ImageView>(R.id.iv_qr)?.apply {
            if (isNotNullObject(bitmap)) {
                setImageBitmap(bitmap)
            }
        }

        // 设置图标
        view.findViewById<ImageView>(R.id.iv_device_icon)?.apply {
            // A non-empty URL hands rendering over to GlideLoadListener; the default icon shows as
            // placeholder until the load ends.
            if (deviceQrInfo.deviceIcon.isNotEmptyText()) {
                Glide.with(activity)
                    .load(deviceQrInfo.deviceIcon)
                    .placeholder(R.drawable.iot_icon_default)
                    .addListener(GlideLoadListener(view, block, this))
                    .into(this)
            } else {
                setImageResource(R.drawable.iot_icon_default)
                // Layout must come before block so the view has a size when it is drawn.
                measureAndLayout(view)
                block.invoke(view)
                logger.info("Image URL is empty")
            }
        }

        return view
    }

    /**
     * Writes the JPEG only after storage permission is granted; results are reported from the
     * catch and finally blocks, and gallery registration then runs on IO without further reports.
     */
    private fun savePic(activity: FragmentActivity, bitmap: Bitmap, fileName: String, saveListener: SaveListener) {
        PermissionUtils.requestStoragePermission(activity, object : PermissionCallback {
            override fun onAllGranted() {
                logger.info("Storage permission granted, start save")

                // From Android 11 (API 30) the app-specific external Camera directory is used;
                // older versions write to the public DCIM/Camera path.
                val storageDirectoryPath: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppContextHolder.getContext().getExternalFilesDir("Camera")!!.absolutePath
                } else {
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
                }

                val file = File(storageDirectoryPath, fileName)
                val filePath = file.toString().trim()
                var fos: FileOutputStream? = null
                var saveFailed = false
                try {
                    fos = FileOutputStream(filePath)
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                } catch (e: Exception) {
                    saveFailed = true
                    e.printStackTrace()
                    logger.info("Save failed: $e")
                    saveListener.onFailure()
                    isSaving = false
                } finally {
                    // Cleared on every path before any result from the close step is reported.
                    isSaving = false

                    try {
                        fos?.close()
                        // Success is reported only when the write did not throw and the stream
                        // closed without error.
                        if (!saveFailed) {
                            saveListener.onSuccess()
                            logger.info("Save succeeded")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        saveListener.onFailure()
                        logger.info("Output stream close failed")
                    }
                }

                // Runs after the listener has already been told of success, so callers hear the
                // result before the picture reaches the gallery.
                jobs?.launchOnIo {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        MediaStoreSaver.saveToGallery(activity, filePath)
                    } else {
                        // On older versions the bitmap itself is inserted, with filePath passed as
                        // the image title.
                        MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, filePath, null)
                    }
                    // Asks the media scanner to index the written file so it shows up in gallery
                    // apps.
                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                }
            }

            override fun onDenied() {
                logger.info("Storage permission denied")
                saveListener.onFailure()
                isSaving = false
            }
        })
    }

    /**
     * Fixes the card at exactly 330×460 dp and places it at the origin; the inflated view is never
     * attached to a window, so without this it would have no size to draw.
     */
    internal fun measureAndLayout(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.dp2px(330.0f), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.dp2px(460.0f), View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Builds text of the form {SN:..,SC:..,PID:..}, adding each part only when it passes
     * isNotEmptyText, and DT with the model only when there is no PID. E.g. SN A1, SC B2, no PID
     * and model M give {SN:A1,SC:B2,DT:M}.
     */
    private fun buildQrContent(deviceQrInfo: DeviceQrInfo): String {
        var result: StringBuilder = StringBuilder()
        result.append("{")

        if (deviceQrInfo.deviceSn.isNotEmptyText()) {
            result.append("SN:" + deviceQrInfo.deviceSn)
        }

        if (deviceQrInfo.deviceSc.isNotEmptyText()) {
            result.append(",")
            result.append("SC:" + deviceQrInfo.deviceSc)
        }

        if (!deviceQrInfo.devicePid.isNullOrEmpty()) {
            result.append(",")
            result.append("PID:" + deviceQrInfo.devicePid)
        } else if (deviceQrInfo.deviceModel.isNotEmptyText()) {
            result.append(",")
            result.append("DT:" + deviceQrInfo.deviceModel)
        }
        result.append("}")

        return result.toString()
    }

    // 二维码生成
    data class DeviceQrInfo(
        val deviceIcon: String?,//设备图片
        val deviceName: String?,//设备名称
        val deviceSn: String?,//设备SN
        val deviceSc: String?,//设备序列码
        val devicePid: String?,//设备PID
        val deviceModel: String?//设备类型
    ) : DataInfo() {
    }

    /**
     * Save result callback; onFailure can come from a permission denial, a failed write, a failed
     * stream close or an exception in saveDeviceInfoQr.
     */
    interface SaveListener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Logger tag shared by every log line in this helper.
     */
    private fun createLogger(): Logger = Logger.get("lc_save_device_qr")
}
