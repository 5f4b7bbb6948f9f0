/*
 * Tests the address picker the page opens through MainActivity's selectAddress bridge, with
 * location granted and a fixed last-known GPS position. The picker must list the places near that
 * fix, let a row be chosen and returned with result 2001 to the page's appbackJSLocation, and run
 * key searches that clear the choice. It must rebuild the list on a user's pan but not on a zoom
 * change or its own moves, and still work when no fix exists.
 */
package uni.UNI9034F56.taoyouji

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity
import uni.UNI9034F56.taoyouji.ui.activity.MapActivity
import uni.UNI9034F56.taoyouji.ui.adapter.SearchAddrListAdapter

@RunWith(RobolectricTestRunner::class)
class MapActivityTest : HostTest() {
    private lateinit var main: MainActivity
    private lateinit var request: Intent
    /**
     * The titles expected around the fix, in the order the list shows them.
     */
    private val nearFix = listOf("天安门", "劳动人民文化宫", "中山公园", "中国国家博物馆", "天安门广场", "故宫博物院", "北京饭店")

    @Before
    fun setUp() {
        // Granting location and seeding the last known GPS position gives the picker a fix without
        // a real provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9087; longitude = 116.3975; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    private fun page() = shadowOf(main.findViewById<WebView>(R.id.webView).view as android.webkit.WebView)

    /** Opens the picker as the page does, through the main screen's bridge, and waits for its list. */
    private fun openPicker(): MapActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (page().getJavascriptInterface("android") as MainActivity.AndroidtoJs).selectAddress()
        val started = shadowOf(main).nextStartedActivityForResult
        // The bridge must start the picker for a result with request code 200, which
        // MainActivity's onActivityResult expects.
        assertEquals(200, started.requestCode)
        request = started.intent
        val map = Robolectric.buildActivity(MapActivity::class.java, request).setup().get()
        // Waits for the nearby search to fill the list.
        Host.idleUntil { titles(map).isNotEmpty() }
        return map
    }

    private fun adapter(map: MapActivity) = map.findViewById<RecyclerView>(R.id.rv_position).adapter as SearchAddrListAdapter

    private fun titles(map: MapActivity) = adapter(map).data.map { it.title }

    private fun tapRow(map: MapActivity, position: Int) {
        // Idling first lays out the RecyclerView so the row's holder exists; idling afterwards
        // runs the work the click posts.
        shadowOf(Looper.getMainLooper()).idle()
        map.findViewById<RecyclerView>(R.id.rv_position).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun picksPlaceNearFixAndHandsItToPage() {
        val map = openPicker()
        assertEquals(nearFix, titles(map))
        // At least one dialog was shown while loading, and none is still open.
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty() && ShadowDialog.getShownDialogs().none { it.isShowing })

        tapRow(map, 1)
        // The move to the row is the screen's own: the list and the choice stay.
        assertEquals(1, adapter(map).selected)
        assertEquals(nearFix, titles(map))
        // The camera now centres on the tapped row's place, a little north of the fix at 39.9087.
        assertEquals(39.9095, map.aMap.cameraPosition.target.latitude, 1e-9)

        map.findViewById<View>(R.id.tv_select).performClick()
        assertEquals(2001, shadowOf(map).resultCode)
        shadowOf(main).receiveResult(request, 2001, shadowOf(map).resultIntent)
        val call = page().lastLoadedUrl
        // The page receives the chosen place as a JSON object whose msg is the row's title.
        assertTrue(call, call.startsWith("javascript:appbackJSLocation({") && call.contains("\"msg\":\"劳动人民文化宫\""))
    }

    @Test
    fun keySearchListsMatchesAndClearsChoice() {
        val map = openPicker()
        tapRow(map, 0)
        map.findViewById<EditText>(R.id.et_search).setText("博物")
        map.findViewById<View>(R.id.tv_search).performClick()
        // Waits until the search result replaces the nearby list.
        Host.idleUntil { titles(map) != nearFix }
        assertEquals(listOf("中国国家博物馆", "故宫博物院"), titles(map))
        // A new search resets the selection to -1, meaning no row.
        assertEquals(-1, adapter(map).selected)

        map.findViewById<View>(R.id.tv_select).performClick()
        // With nothing selected, confirming only shows a toast and the picker stays open.
        assertEquals("请选择一个地址", ShadowToast.getTextOfLatestToast())
        assertFalse(map.isFinishing)
        map.findViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", map.findViewById<EditText>(R.id.et_search).text.toString())
        map.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(map.isFinishing)
    }

    @Test
    fun userPanRebuildsListAndZoomOrOwnMovesDoNot() {
        val map = openPicker()
        // This move also changes the zoom to 14, and a move with a zoom change leaves the list
        // alone.
        map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.914, 116.4105), 14f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(nearFix, titles(map))
        // The screen reports the new zoom through getCurZoom.
        assertEquals(14f, map.getCurZoom())

        // The row's move zooms back in and a key with no match moves nothing: neither holds back
        // the next pan.
        tapRow(map, 1)
        map.findViewById<EditText>(R.id.et_search).setText("无此地")
        map.findViewById<View>(R.id.tv_search).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "无搜索结果" }
        assertEquals(nearFix, titles(map))

        // Back at zoom 16, this move counts as the user's pan, and the list is rebuilt around the
        // new centre.
        map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.914, 116.4105), 16f))
        Host.idleUntil { titles(map) != nearFix }
        assertEquals("王府井步行街", titles(map).first())
    }

    @Test
    fun searchBeforeAnyFixLeavesScreenFreeForPan() {
        // Denying location leaves the picker without a fix.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Started directly rather than through MainActivity, since no result is read.
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<EditText>(R.id.et_search).setText("博物")
        map.findViewById<View>(R.id.tv_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A search made before any fix must not leave a loading dialog open.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // A pan to the fix's own coordinates still builds the nearby list.
        map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.9087, 116.3975), 16f))
        Host.idleUntil { titles(map).isNotEmpty() }
        assertEquals(nearFix, titles(map))
    }
}
