/*
 * Builds a widget-click analytics event with chained setters that return the same instance. report
 * then hands the object itself to EventReporter, passing the current time for both time arguments.
 */
package com.mm.android.lc.jjevent

import java.io.Serializable
import reporting.EventReporter

class AndroidAppWidgetClick : Serializable {
    private var widget_type: String? = null
    private val event_id = "a_app_widget_click"
    /**
     * Starts at 0; setTimestamp may set it to null.
     */
    private var timestamp: Long? = 0


    fun report() {
        EventReporter.reportEvent(
            "AndroidAppWidgetClick",
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            this, "V3"
        )
    }

    fun setTimestamp(timestamp: Long?): AndroidAppWidgetClick {
        this.timestamp = timestamp
        return this
    }

    fun setWidgetType(type: String): AndroidAppWidgetClick {
        this.widget_type = type
        return this
    }

}
