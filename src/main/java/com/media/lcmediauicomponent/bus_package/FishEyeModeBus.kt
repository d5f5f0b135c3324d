package com.media.lcmediauicomponent.bus_package

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.media.lcmediauicomponent.entity.FishEyeModeData

/**
 * The fish-eye mode bars of one device's page: each added mode view (a ViewGroup) shows a button a
 * mode, with the full-screen icons in the one tagged "view_horizontal". The picked mode is selected
 * in every bar and told to the listener; it is kept by the key while the app runs.
 */
class FishEyeModeBus(private val key: String) {

    private var modes: List<FishEyeModeData> = emptyList()
    private val modeViews = ArrayList<ViewGroup>()
    private var onModeChange: ((Int) -> Unit)? = null

    fun setModes(modes: List<FishEyeModeData>) {
        this.modes = ArrayList(modes)
        modeViews.forEach { fill(it) }
    }

    fun addModeView(view: View) {
        if (view is ViewGroup && !modeViews.contains(view)) {
            modeViews.add(view)
            fill(view)
        }
    }

    fun setOnModeChangeListener(listener: (Int) -> Unit) {
        onModeChange = listener
    }

    /** The kept mode of the key, else the first mode's. */
    fun currentMode(): Int = picked[key] ?: modes.firstOrNull()?.mode ?: 0

    fun switchMode(mode: Int) {
        picked[key] = mode
        modeViews.forEach { group ->
            for (i in 0 until group.childCount) {
                group.getChildAt(i).isSelected = group.getChildAt(i).tag == mode
            }
        }
        onModeChange?.invoke(mode)
    }

    fun release() {
        modeViews.clear()
        onModeChange = null
    }

    private fun fill(group: ViewGroup) {
        group.removeAllViews()
        val fullScreen = group.tag == "view_horizontal"
        modes.forEach { data ->
            group.addView(ImageView(group.context).apply {
                tag = data.mode
                setImageResource(if (fullScreen) data.fullScreenIconRes else data.iconRes)
                isSelected = data.mode == currentMode()
                setOnClickListener { switchMode(data.mode) }
            })
        }
    }

    private companion object {
        val picked = HashMap<String, Int>()
    }
}
