/*
 * Collects the fields of a page view event through chained setters and sends them with report().
 * Each setter overwrites one private field and returns this, so a later call for the same field
 * wins and unset fields keep their defaults of empty strings, 0 or an empty list. Unlike the
 * free-package report, the linked cameras are one string here, not a list. report() hands this
 * object, the string AndroidScreenViewReport, two clock reads and the tag V3 to
 * EventReporter.reportEvent.
 */
package com.mm.lc.vasapi.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 页面曝光
 */
class AndroidScreenViewReport : Serializable {
    private val event_id = "v_screen_view"
    private var stay_time: Long = 0
    private var v_app_enter_from = ""
    private var v_app_enter_from_id = ""
    private var v_service_type = ""
    private var v_service_type_list: List<String> = ArrayList()
    private var v_screen_name = ""
    private var v_service_status = ""
    private var v_service_multicamera = "" //关联的设备列表
    private var v_product_id = ""// 产品id
    private var timestamp: Long = 0
    private var did = ""
    private var cid = ""
    private var enter_from = ""

    /**
     * Writes enter_from only; setAppEnterFrom writes the separate v_app_enter_from field, so
     * neither call overwrites the other.
     */
    fun setEnterFrom(enter_from: String): AndroidScreenViewReport {
        this.enter_from = enter_from
        return this
    }

    /**
     * Stored as given; nothing here measures the stay, so it stays 0 unless the caller computes
     * and passes it.
     */
    fun setStayTime(stayTime: Long): AndroidScreenViewReport {
        stay_time = stayTime
        return this
    }

    fun setAppEnterFrom(enterForm: String): AndroidScreenViewReport {
        v_app_enter_from = enterForm
        return this
    }

    fun setAppEnterFromId(enterFormId: String): AndroidScreenViewReport {
        v_app_enter_from_id = enterFormId
        return this
    }

    fun setServiceType(serviceType: String): AndroidScreenViewReport {
        v_service_type = serviceType
        return this
    }

    /**
     * Keeps the caller's list reference; if that list is mutable underneath, later changes to it
     * still appear at report().
     */
    fun setServiceTypeList(serviceTypeList: List<String>): AndroidScreenViewReport {
        v_service_type_list = serviceTypeList
        return this
    }

    fun setScreenName(screenName: String): AndroidScreenViewReport {
        v_screen_name = screenName
        return this
    }

    fun setServiceStatus(serviceStatus: String): AndroidScreenViewReport {
        v_service_status = serviceStatus
        return this
    }

    fun setServiceMultiCamera(multiCamera: String): AndroidScreenViewReport {
        v_service_multicamera = multiCamera
        return this
    }

    fun setProductId(productId: String): AndroidScreenViewReport {
        v_product_id = productId
        return this
    }

    fun setTimestamp(timestamp: Long): AndroidScreenViewReport {
        this.timestamp = timestamp
        return this
    }

    fun setDeviceId(did: String): AndroidScreenViewReport {
        this.did = did
        return this
    }

    fun setChannelId(cid: String): AndroidScreenViewReport {
        this.cid = cid
        return this
    }

    /**
     * Both time arguments come from separate clock reads at call time, independent of the
     * timestamp field.
     */
    fun report() {
        EventReporter.reportEvent("AndroidScreenViewReport", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
