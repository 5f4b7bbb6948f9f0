// Stand-in for AMap's marker animation (a renderer: nothing moves on screen).
package com.amap.api.maps.model.animation

import android.view.animation.Interpolator
import com.amap.api.maps.model.LatLng

class TranslateAnimation(val target: LatLng) {
    fun setInterpolator(interpolator: Interpolator) {}
    /**
     * Ignored here, unlike AMap's, which times the move.
     */
    fun setDuration(duration: Long) {}
}
