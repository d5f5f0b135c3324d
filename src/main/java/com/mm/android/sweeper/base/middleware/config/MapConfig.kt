package com.mm.android.sweeper.base.middleware.config

/** The sweeper map's settings. */
object MapConfig {
    /** The items of an area's cleaning plan that the map shows on the area. */
    enum class ShowCase {
        CLEAN_MODE, CLEAN_TIME, FAN, WATER
    }

    /** How the map labels each shown item of a plan. */
    class ShowCaseConfig(val labels: Map<ShowCase, String>)
}
