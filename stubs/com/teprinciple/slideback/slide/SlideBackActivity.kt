// Stand-in for the SlideBack library (not served): a swipe from the left edge goes back.
package com.teprinciple.slideback.slide

import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity

open class SlideBackActivity : AppCompatActivity() {
    private var startX = -1f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val density = resources.displayMetrics.density
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startX = if (ev.x < 24 * density) ev.x else -1f
            MotionEvent.ACTION_UP -> {
                if (startX >= 0 && ev.x - startX > 100 * density) {
                    startX = -1f
                    onBackPressed()
                    return true
                }
                startX = -1f
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
