/*
 * Builds an analytics event that carries a media mode number and sends itself through
 * EventReporter under the name AndroidMediaModeConfigReport with tag V3. setMediaModeType returns
 * this, so calls chain.
 */
package com.mm.android.mine.report

import java.io.Serializable

import reporting.EventReporter

class AndroidMediaModeConfigReport:Serializable {

    private val event_id="a_app_media_mode_config"

    private var modeType=0
    fun setMediaModeType(type:Int):AndroidMediaModeConfigReport{
        modeType=type
        return this
    }

    fun report(){
        EventReporter.reportEvent(
            "AndroidMediaModeConfigReport", System.currentTimeMillis(),
            System.currentTimeMillis(),this,"V3"
        )
    }


}
