package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * The count icon of the landscape live layout (iv_count_number). The layout's binding only looks
 * it up; the count itself is shown by tv_count_number beside it.
 */
class CountNumberImageView : AppCompatImageView {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)
}
