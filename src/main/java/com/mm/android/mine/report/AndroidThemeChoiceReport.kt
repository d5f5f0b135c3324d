/*
 * Builds an analytics event that carries a theme number and sends itself through EventReporter
 * under the name AndroidThemeChoiceReport with tag V3. setThemeType returns this for chaining.
 */
package com.mm.android.mine.report

import java.io.Serializable

import reporting.EventReporter

class AndroidThemeChoiceReport: Serializable {

    private val event_id="a_app_theme_choice"

    private var themeType=0
    fun setThemeType(type:Int):AndroidThemeChoiceReport{
        themeType=type
        return this
    }

    fun report(){
        EventReporter.reportEvent(
            "AndroidThemeChoiceReport", System.currentTimeMillis(),
            System.currentTimeMillis(),this,"V3"
        )
    }


}
