// Stand-in for AMap's POI search (a server): the places in the bound that match the key,
// nearest first, a page at a time.
package com.amap.api.services.poisearch

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.Places

class PoiSearch(context: Context, private val query: Query?) {
    private var listener: OnPoiSearchListener? = null
    var bound: SearchBound? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val query = query ?: return
        val bound = bound
        val center = bound?.center
        // Category, city, cityLimit and isDistanceSort are not used here, whereas AMap's search
        // honours them.
        val found = Places.all
            .filter { query.queryString.isEmpty() || it.title.contains(query.queryString) || it.snippet.contains(query.queryString) }
            .map { it to (center?.let(it.latLonPoint::distanceTo) ?: 0.0) }
            .filter { center == null || it.second <= bound!!.radius }
            .sortedBy { it.second }
            .map { it.first }
            .drop(query.pageNum * query.pageSize)
            .take(query.pageSize)
        Places.answer { listener?.onPoiSearched(PoiResult(query, ArrayList(found)), AMapException.CODE_AMAP_SUCCESS) }
    }

    class Query(val queryString: String, val category: String, val city: String) {
        var cityLimit = false
        var pageSize = 20
        var pageNum = 0
    }

    class SearchBound(val center: LatLonPoint?, val radius: Int, val isDistanceSort: Boolean)

    interface OnPoiSearchListener {
        fun onPoiSearched(poiResult: PoiResult?, resultCode: Int)
        fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int)
    }
}

class PoiResult(val query: PoiSearch.Query, val pois: ArrayList<PoiItem>)
