// Stand-in for the EasyReveal view library (com.jem.easyreveal, not served by the registries): a
// linear layout drawn only inside the path its clip path provider builds for the revealed percent
// (0-100). The app's copy is shrunk: c(percent, animate) reveals to a percent; no animation is run.
package com.jem.easyreveal.layouts

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import clippath.ClipPathProvider

class EasyRevealLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clipPathProvider: ClipPathProvider? = null
    private var revealPercent = 100f

    fun setClipPathProvider(provider: ClipPathProvider) {
        clipPathProvider = provider
        invalidate()
    }

    /** Shows the part of the layout that the provider's path holds at this percent. */
    fun c(percent: Float, animate: Boolean) {
        revealPercent = percent.coerceIn(0f, 100f)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val provider = clipPathProvider
        if (provider == null) {
            super.dispatchDraw(canvas)
            return
        }
        canvas.save()
        canvas.clipPath(provider.buildPath(revealPercent, this))
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
