/*
 * Collects the fields of a free-package claim event through chained setters, then sends the whole
 * object with report(). Each setter overwrites one private field and returns this, so calls can
 * come in any order and a later call for the same field wins. Fields never set keep their
 * defaults: empty strings, zero, or empty lists. report() passes this object, the string
 * AndroidFreeVasGetReport, the current time twice and the tag V3 to EventReporter.reportEvent, so
 * every setter must run before it.
 */
package com.mm.lc.vasapi.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 领取免费套餐
 */
class AndroidFreeVasGetReport : Serializable {
    private val event_id = "v_service_getfreepackage"
    private var v_service_type = ""//服务类型
    private var v_screen_name = ""
    private var v_service_multicamera_list: MutableList<String> = ArrayList()// 关联的设备列表
    private var v_getfreepackage_form = 0// 获得的产品形态
    private var v_getfreepackageservice_type: MutableList<String> = ArrayList()// 获得的服务权益
    private var v_product_id = ""// 产品id
    private var v_goods_num = 0// 商品个数
    private var timestamp: Long = 0
    private var did = ""
    private var cid = ""
    private var enter_from = ""

    fun setEnterFrom(enter_from: String): AndroidFreeVasGetReport {
        this.enter_from = enter_from
        return this
    }

    fun setServiceType(serviceType: String): AndroidFreeVasGetReport {
        v_service_type = serviceType
        return this
    }

    fun setScreenName(screenName: String): AndroidFreeVasGetReport {
        v_screen_name = screenName
        return this
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it before
     * report() are carried along.
     */
    fun setServiceMultiCameraList(multiCameraList: MutableList<String>): AndroidFreeVasGetReport {
        v_service_multicamera_list = multiCameraList
        return this
    }

    fun setGetFreePackageForm(form: Int): AndroidFreeVasGetReport {
        v_getfreepackage_form = form
        return this
    }

    fun setServiceTypeList(serviceTypeList: MutableList<String>): AndroidFreeVasGetReport {
        v_getfreepackageservice_type = serviceTypeList
        return this
    }

    fun setProductId(productId: String): AndroidFreeVasGetReport {
        v_product_id = productId
        return this
    }

    fun setGoodsNum(goodsNum: Int): AndroidFreeVasGetReport {
        v_goods_num = goodsNum
        return this
    }

    fun setTimestamp(timestamp: Long): AndroidFreeVasGetReport {
        this.timestamp = timestamp
        return this
    }

    fun setDeviceId(did: String): AndroidFreeVasGetReport {
        this.did = did
        return this
    }

    fun setChannelId(cid: String): AndroidFreeVasGetReport {
        this.cid = cid
        return this
    }

    fun report() {
        // Each currentTimeMillis call reads the clock separately, so the two values can differ
        // slightly; the timestamp field is not filled here and stays 0 unless setTimestamp ran.
        EventReporter.reportEvent("AndroidFreeVasGetReport", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
