/*
 * Image view whose float imageLevel maps onto the drawable's integer level: 0.5 becomes 0, other
 * values are truncated, so 2.0 gives 2 and 1.5 gives 1.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SpeedImageView : AppCompatImageView {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    /**
     * The 0.5 default does not run the setter, so the drawable level is untouched at construction.
     */
    var imageLevel:Float = 0.5f
        set(value) {
            field = value
            if(value == 0.5f){
                setImageLevel(0)
            }else{
                setImageLevel(value.toInt())
            }
        }

    /** Sets imageLevel; callers call it with the speed as a float. */
    @JvmName("setSpeedLevel")
    fun setImageLevel(level: Float) {
        imageLevel = level
    }

}
