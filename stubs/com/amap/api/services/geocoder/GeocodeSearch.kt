// Stand-in for AMap's geocoder (a server): the reverse geocode gives the nearest place in the radius.
package com.amap.api.services.geocoder

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.Places

class GeocodeSearch(context: Context) {
    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    /**
     * The query's latLonType is not read here, whereas AMap's geocoder uses it to tell GPS from
     * AMap coordinates.
     */
    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val point = query.point
        val nearest = if (point == null) null else Places.all
            .map { it to it.latLonPoint.distanceTo(point) }
            .filter { it.second <= query.radius }
            .minByOrNull { it.second }?.first
        val address = nearest?.run {
            RegeocodeAddress(provinceName + cityName + adName + snippet, provinceName, cityName, adName, snippet)
        }
        Places.answer { listener?.onRegeocodeSearched(RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS) }
    }

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
        fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int)
    }

    companion object {
        const val AMAP = "autonavi"
    }
}

class RegeocodeQuery(val point: LatLonPoint?, val radius: Float, val latLonType: String)

class RegeocodeResult(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress?)

class RegeocodeAddress(
    val formatAddress: String, val province: String, val city: String, val district: String, val township: String
)

class GeocodeResult
