// Stand-in for AMap's map view (a renderer: it draws no map): keeps the camera and the listeners
// and calls them as the map would.
package com.amap.api.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val map = AMap(this)
    private var paused = false

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        post { map.onMapLoaded() }
    }

    fun onResume() {
        if (paused && map.isMyLocationEnabled) map.activateLocation()
        paused = false
    }

    fun onPause() {
        paused = true
    }

    fun onSaveInstanceState(outState: Bundle?) {}

    /**
     * Releases nothing here, whereas AMap's MapView frees its map resources.
     */
    fun onDestroy() {}
}
