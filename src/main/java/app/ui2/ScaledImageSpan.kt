/*
 * Draws its drawable as a square whose top sits at the text line's ascent. getDrawable squares the
 * bounds each time it is called, and draw calls it, so the size is fixed again before every draw.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import screen.ScreenUtils
import kotlin.math.min

class ScaledImageSpan(private val drawable: Drawable) : ImageSpan(drawable) {

    // 关键：重写 draw 方法，严格控制每一个像素的渲染
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {

        val b = getDrawable()
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save()
        val fm = paint.fontMetricsInt
        // 计算 Y 轴：y 是基线，向上平移 ascent (负数)
        val transY = y + fm.ascent.toFloat() - ScreenUtils.dpToPx(0f)
        canvas.translate(x, transY)
        b.draw(canvas)
        canvas.restore()
    }

    // 关键：重写 getDrawable，在样式被应用时就强制改尺寸
    override fun getDrawable(): Drawable {
        val b = drawable

        // 将原图强制缩放为正方形，边长取宽高中较小者，都无效时默认 6dp
        var w = b.bounds.width()
        var h = b.bounds.height()

         // Existing bounds take priority. For example, 20x12 becomes 12x12.
         if(w > 0 && h> 0){
             w = min(w,h)
             h = w
         }else{
             w = b.intrinsicWidth
             h = b.intrinsicHeight
             if(w > 0  && h > 0 ){
                 w = min(w,h)
                 h = w
             }else{
                 // If only one intrinsic side is positive, the square uses it. For example, width
                 // 16 and height -1 give 16x16.
                 if(w >0){
                     h = w
                 }else if(h > 0){
                     w = h
                 }else{
                     w = ScreenUtils.dpToPx(6f)
                     h = w
                 }
             }

         }

        // Bounds start at the origin because draw translates the canvas instead.
        b.setBounds(0, 0, w, h)
        return b
    }

}
