/*
 * Draws four half-transparent bands around a centred square and a green outline on it, so only the
 * square stays clear over the preview.
 */
package uni.UNI9034F56.taoyouji.view.zxing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** Darkens the preview around a centred square scan frame and outlines the frame. */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val maskPaint = Paint().apply { color = 0x80000000.toInt() }
    private val framePaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The square is 60% of the shorter side and centred: on 1080 by 1920 it is 648 wide, at
        // left 216 and top 636.
        val side = min(w, h) * 0.6f
        val left = (w - side) / 2
        val top = (h - side) / 2
        // The top and bottom bands span the full width and the side bands fill only the square's
        // rows, so no area is darkened twice.
        canvas.drawRect(0f, 0f, w, top, maskPaint)
        canvas.drawRect(0f, top + side, w, h, maskPaint)
        canvas.drawRect(0f, top, left, top + side, maskPaint)
        canvas.drawRect(left + side, top, w, top + side, maskPaint)
        canvas.drawRect(left, top, left + side, top + side, framePaint)
    }
}
