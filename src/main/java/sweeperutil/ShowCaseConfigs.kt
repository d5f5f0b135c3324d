package sweeperutil

import android.content.Context
import com.mm.android.sweeper.R
import com.mm.android.sweeper.base.middleware.config.MapConfig.ShowCase
import com.mm.android.sweeper.base.middleware.config.MapConfig.ShowCaseConfig

/** The labels of an area's plan on the map: with the mop's speed, or with its water level. */
object ShowCaseConfigs {
    fun mopModeConfig(context: Context): ShowCaseConfig = config(context, R.string.sweeper_plan_mop_speed)

    fun defaultConfig(context: Context): ShowCaseConfig = config(context, R.string.sweeper_plan_water)

    private fun config(context: Context, water: Int): ShowCaseConfig = ShowCaseConfig(
        mapOf(
            ShowCase.CLEAN_MODE to context.getString(R.string.sweeper_plan_clean_mode),
            ShowCase.CLEAN_TIME to context.getString(R.string.sweeper_plan_clean_times),
            ShowCase.FAN to context.getString(R.string.sweeper_plan_fan),
            ShowCase.WATER to context.getString(water)
        )
    )
}
