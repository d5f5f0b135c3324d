/*
 * One scored image candidate: a quality summary, total score and level, a thumbnail URL and an
 * x/y/width/height box, all defaulting to null.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

data class BestFeatureImageTryGetItem(
    var qualitySummary:String? = null,
    var totalScore:Int? = null,
    var scoreLevel:String? = null,
    var y:Double?= null,
    var x:Double? = null,
    var width:Double? = null,
    var height:Double? = null,
    var thumbUrl:String? = null
) : DataInfo() {
}
