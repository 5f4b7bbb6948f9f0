// Stand-in for AMap's map model classes (a renderer: markers are kept, not drawn).
package com.amap.api.maps.model

import android.graphics.Point
import com.amap.api.maps.AMap
import com.amap.api.maps.model.animation.TranslateAnimation

class LatLng(val latitude: Double, val longitude: Double)

class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor internal constructor(val resId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resId: Int) = BitmapDescriptor(resId)
}

class MarkerOptions {
    /**
     * Both setters keep nothing here, whereas AMap's MarkerOptions store the anchor and icon for
     * the marker.
     */
    fun anchor(u: Float, v: Float) = this
    fun icon(icon: BitmapDescriptor) = this
}

class Marker internal constructor(private val map: AMap) {
    private var pixels: Point? = null

    /** A marker fixed to the screen stays there while the map moves beneath it. */
    val position: LatLng
        get() = pixels?.let { map.projection.fromScreenLocation(it) } ?: map.cameraPosition.target

    fun setPositionByPixels(x: Int, y: Int) {
        pixels = Point(x, y)
    }

    fun setZIndex(zIndex: Float) {}
    fun setAnimation(animation: TranslateAnimation) {}
    fun startAnimation() {}
}
