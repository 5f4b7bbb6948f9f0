// Stand-in for AMap's search service (a server): its core classes, and the places it searches,
// read from stubs/amap/places.tsv (title, latitude, longitude, province, city, district, address).
package com.amap.api.services.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object ServiceSettings {
    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {}

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {}
}

/**
 * An object holding one code here, whereas AMap's AMapException is an exception class carrying
 * error codes.
 */
object AMapException {
    const val CODE_AMAP_SUCCESS = 1000
}

class LatLonPoint(val latitude: Double, val longitude: Double) {
    /** Great-circle distance in metres. */
    fun distanceTo(other: LatLonPoint): Double {
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLon / 2).pow(2)
        return 2 * 6371000 * asin(sqrt(a))
    }
}

class PoiItem(val poiId: String, point: LatLonPoint?, val title: String, val snippet: String) : Parcelable {
    val latLonPoint: LatLonPoint = point!!
    var provinceName = ""
    var cityName = ""
    var adName = ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(poiId, title, snippet, provinceName, cityName, adName).forEach(dest::writeString)
        dest.writeDouble(latLonPoint.latitude)
        dest.writeDouble(latLonPoint.longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiItem> {
            override fun createFromParcel(source: Parcel): PoiItem {
                val s = List(6) { source.readString()!! }
                return PoiItem(s[0], LatLonPoint(source.readDouble(), source.readDouble()), s[1], s[2]).apply {
                    provinceName = s[3]
                    cityName = s[4]
                    adName = s[5]
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<PoiItem>(size)
        }
    }
}

internal object Places {
    val all: List<PoiItem> by lazy {
        File("stubs/amap/places.tsv").readLines().filter { it.isNotBlank() }.map { it.split('\t') }.map { c ->
            PoiItem(c[0], LatLonPoint(c[1].toDouble(), c[2].toDouble()), c[0], c[6]).apply {
                provinceName = c[3]
                cityName = c[4]
                adName = c[5]
            }
        }
    }

    /** Answers arrive later on the main thread, as a server's would. */
    fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
