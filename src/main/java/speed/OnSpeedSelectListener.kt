package speed

/**
 * A play speed picked in a speed list, as its text ("0.5", "2.0" ...).
 */
interface OnSpeedSelectListener {
    fun onSpeedSelected(value: String)
}
