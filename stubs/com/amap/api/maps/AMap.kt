// Stand-in for AMap's map (a renderer: it draws nothing): camera, listeners, projection, markers.
package com.amap.api.maps

import android.graphics.Point
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

class AMap internal constructor(private val view: View) {
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(39.908823, 116.39747), 10f)
        private set
    val projection get() = Projection(this, view)
    private var locationSource: LocationSource? = null
    private var cameraChangeListener: OnCameraChangeListener? = null
    private var mapLoadedListener: OnMapLoadedListener? = null

    var isMyLocationEnabled = false
        set(value) {
            field = value
            if (value) activateLocation()
        }

    fun setLocationSource(source: LocationSource) {
        locationSource = source
    }

    /**
     * Ignored here, whereas AMap's map uses the type to choose how the my-location dot and camera
     * follow the user.
     */
    fun setMyLocationType(type: Int) {}

    fun setOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListener = listener
    }

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        mapLoadedListener = listener
    }

    /** Moves at once; the finish callback follows on the main thread, as after the map's frame. */
    fun moveCamera(update: CameraUpdate) {
        val position = CameraPosition(update.target, update.zoom)
        cameraPosition = position
        cameraChangeListener?.onCameraChange(position)
        Handler(Looper.getMainLooper()).post { cameraChangeListener?.onCameraChangeFinish(position) }
    }

    /**
     * The options are not read, and the marker starts at the camera target; AMap's addMarker
     * places the marker from the options' position and icon.
     */
    fun addMarker(options: MarkerOptions) = Marker(this)

    internal fun activateLocation() {
        // The listener would draw the my-location dot; there is nothing to draw here.
        locationSource?.activate { }
    }

    internal fun onMapLoaded() {
        mapLoadedListener?.onMapLoaded()
    }

    interface OnCameraChangeListener {
        fun onCameraChange(cameraPosition: CameraPosition)
        fun onCameraChangeFinish(cameraPosition: CameraPosition)
    }

    fun interface OnMapLoadedListener {
        fun onMapLoaded()
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isMyLocationButtonEnabled = false
}

interface LocationSource {
    fun activate(onLocationChangedListener: OnLocationChangedListener?)
    fun deactivate()

    fun interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

/** Web Mercator between the view's pixels and lat/lng, the camera target at the view's centre. */
class Projection internal constructor(private val map: AMap, private val view: View) {
    private val scale = 256.0 * 2.0.pow(map.cameraPosition.zoom.toDouble())

    private fun x(lng: Double) = (lng + 180) / 360 * scale

    private fun y(lat: Double) = sin(Math.toRadians(lat)).let { (0.5 - ln((1 + it) / (1 - it)) / (4 * PI)) * scale }

    fun toScreenLocation(latLng: LatLng): Point {
        val target = map.cameraPosition.target
        return Point(
            (view.width / 2 + x(latLng.longitude) - x(target.longitude)).roundToInt(),
            (view.height / 2 + y(latLng.latitude) - y(target.latitude)).roundToInt()
        )
    }

    fun fromScreenLocation(point: Point): LatLng {
        val target = map.cameraPosition.target
        val worldX = x(target.longitude) + point.x - view.width / 2
        val worldY = y(target.latitude) + point.y - view.height / 2
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * worldY / scale)))), worldX / scale * 360 - 180)
    }
}

object MapsInitializer {
    @JvmStatic
    fun updatePrivacyShow(context: android.content.Context, isContains: Boolean, isShow: Boolean) {}

    @JvmStatic
    fun updatePrivacyAgree(context: android.content.Context, isAgree: Boolean) {}
}
