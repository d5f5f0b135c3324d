/*
 * Holds one face record as read-only values, built through a chainable builder that the
 * companion's builder() creates with all four ids defaulting to "". Each setter turns a null
 * argument into "" (or 0 for fileType), so every built String field is non-null. build() takes a
 * snapshot of whatever the builder holds at that moment.
 */
package com.lc.face.widget

import android.graphics.drawable.Drawable

class FaceInfo(
    val did: String,
    val pid: String,
    val cid: String,
    val faceId: String,
    val fileType: Int,
    val createTime: String,
    val updateTime: String,
    val placeholder: Drawable?
) {

    companion object {
        fun builder(did: String = "", pid: String = "", cid: String = "", faceId: String = ""): FaceInfoBuilder {
            return FaceInfoBuilder(did, pid, cid, faceId)
        }
    }

    /**
     * The four ids are vars so the setters can replace the values passed here. Fields left
     * untouched keep "" or 0.
     */
    class FaceInfoBuilder(
        private var did: String,
        private var pid: String,
        private var cid: String,
        private var faceId: String
    ) {

        private var fileType: Int = 0
        private var createTime: String = ""
        private var updateTime: String = ""
        private var placeholder: Drawable? = null

        /**
         * Null is replaced, not skipped: builder(cid = "c1").setCameraId(null) leaves cid as "",
         * not "c1".
         */
        fun setCameraId(cameraId: String?): FaceInfoBuilder {
            this.cid = cameraId ?: ""
            return this
        }

        fun setCreateTime(createTime: String?): FaceInfoBuilder {
            this.createTime = createTime ?: ""
            return this
        }

        fun setDeviceId(deviceId: String?): FaceInfoBuilder {
            this.did = deviceId ?: ""
            return this
        }

        fun setFaceId(faceId: String?): FaceInfoBuilder {
            this.faceId = faceId ?: ""
            return this
        }

        /**
         * Null maps to 0, the same value an unset fileType has.
         */
        fun setFileType(fileType: Int?): FaceInfoBuilder {
            this.fileType = fileType ?: 0
            return this
        }

        fun setProductId(productId: String?): FaceInfoBuilder {
            this.pid = productId ?: ""
            return this
        }

        fun setUpdateTime(updateTime: String?): FaceInfoBuilder {
            this.updateTime = updateTime ?: ""
            return this
        }

        /**
         * Each call returns a new FaceInfo, so the builder can be reused, and later setter calls
         * do not change objects already built.
         */
        fun build(): FaceInfo {
            return FaceInfo(
                did,
                pid,
                cid,
                faceId,
                fileType,
                createTime,
                updateTime,
                placeholder
            )
        }
    }
}
