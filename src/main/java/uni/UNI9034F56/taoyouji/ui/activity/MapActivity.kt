/*
 * Lets the user pick an address on an AMap map and returns it as a PoiItem to the calling
 * activity. A location fix from activate centers the camera. A camera move finished by the user
 * with the zoom unchanged takes the map center, reverse-geocodes it and then runs a POI search
 * within 1000 m, whose first page fills the list and recenters the map. The search button runs the
 * same POI search with a typed keyword around the last center. The flags isItemClickAction and
 * isInputKeySearch mark camera moves made by this screen, so the camera callback does not start
 * another search for them.
 */
package uni.UNI9034F56.taoyouji.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

import kotlinx.android.synthetic.main.activity_map.*
import kotlin.math.sqrt

import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.base.BaseActivity
import uni.UNI9034F56.taoyouji.ui.adapter.SearchAddrListAdapter
import uni.UNI9034F56.taoyouji.util.ScreenUtils

/**
 * Acts as the map's location source and receives location fixes, reverse geocode answers and POI
 * search answers; all of these callbacks land on this object.
 */
class MapActivity : BaseActivity(),
    LocationSource, AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /**
     * Set by activate and cleared by deactivate; onLocationChanged passes fixes on only while it
     * is set.
     */
    var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Created in activate only when null, and destroyed and nulled in deactivate, so each
     * activation after a deactivate builds a fresh client.
     */
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    var geocoderSearch: GeocodeSearch? = null
    var locationMarker: Marker? = null
    /**
     * Center used by both the reverse geocode and the POI search; it comes from a location fix or
     * from the map center after a user pan, and while it is null no search is sent.
     */
    var searchLatlonPoint: LatLonPoint? = null
    lateinit var aMap: AMap
    private var currentPage = 0// 当前页面，从0开始计数
    private var query: PoiSearch.Query? = null// Poi查询条件类
    private var poiSearch: PoiSearch? = null

    /**
     * Set just before this screen moves the camera itself (row tap, first search result), so the
     * next camera callback does not treat the move as a user pan; that callback clears it.
     */
    private var isItemClickAction: Boolean = false
    /**
     * Set when the search button starts a keyword search; cleared when a POI answer arrives, on a
     * zoom change, or when the search cannot run.
     */
    private var isInputKeySearch: Boolean = false
    private var inputSearchKey: String = ""

    private val searchAddressListAdapter: SearchAddrListAdapter by lazy {
        SearchAddrListAdapter(this)
    }

    var firstItem: PoiItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs each activity lifecycle call forwarded, starting with this one; the
        // overrides below forward the rest.
        mapView.onCreate(savedInstanceState)
    }

    override fun layoutId(): Int {
        return R.layout.activity_map
    }

    override fun initView() {

        rv_position.layoutManager = LinearLayoutManager(this)
        rv_position.adapter = searchAddressListAdapter
        //添加你需要监听的子控件id
        searchAddressListAdapter.addChildClickViewIds(R.id.rl)
        searchAddressListAdapter.addChildClickViewIds(R.id.rb)

        // A tap on either child view selects the row and centers the map on it at zoom 16;
        // isItemClickAction keeps that camera move from replacing the list with a new search.
        searchAddressListAdapter.setOnItemChildClickListener { adapter, view, position ->
            searchAddressListAdapter.selected = (position)
            searchAddressListAdapter.notifyDataSetChanged()
            val poiItem = searchAddressListAdapter.data[position]
            isItemClickAction = true
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        poiItem.latLonPoint.latitude,
                        poiItem.latLonPoint.longitude
                    ), 16f
                )
            )
        }

    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // Stops location updates whenever the screen leaves the foreground.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        mlocationClient?.onDestroy();
    }

    override fun initData() {
        init()
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_clear.setOnClickListener {
            et_search.setText("")
        }
        tv_search.setOnClickListener {
            // The typed text becomes the POI keyword, but the search still runs around
            // searchLatlonPoint within 1000 m.
            searchKey = et_search.text.toString()
            isInputKeySearch = true
            doSearchQuery()
        }

        tv_select.setOnClickListener {

            if (null != searchAddressListAdapter) {
                // An empty list and a list with no row picked (selected is reset to -1 after each
                // refresh) both show the same prompt instead of returning.
                if (searchAddressListAdapter.data.size < 1) {
                    toast("请选择一个地址")
                    return@setOnClickListener
                }
                if (searchAddressListAdapter.selected < 0) {
                    toast("请选择一个地址")
                    return@setOnClickListener
                }

                val intent = Intent()
                intent.putExtra("data", searchAddressListAdapter.data[searchAddressListAdapter.selected])
                // Returns the chosen PoiItem under the key data with result code 2001 to the
                // activity that started this one.
                setResult(2001,intent)
                this.finish()
            } else {
                toast("请选择一个地址")
            }
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Shows the clear button only while the field has text.
                if (TextUtils.isEmpty(et_search.text.toString())) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // Reverse geocode answers come back through onRegeocodeSearched on this activity.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)

    }

    /**
     * Last zoom seen by the camera callback; a finished move at a different zoom counts as a zoom,
     * not a pan.
     */
    private var curZoom = 16f
    private var cityCode: String = ""
    private var searchType: String = "住宅区"
    private var searchKey: String = ""

    fun getCurZoom(): Float {
        return curZoom
    }

    fun setCurZoom(curZoom: Float) {
        this.curZoom = curZoom
    }

    private fun init() {
        // Reads the map from the MapView and registers the camera and load listeners that the
        // whole search flow depends on.
        aMap = mapView.map
        setUpMap()
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {

            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            // Runs after every camera move. A zoom change records the new zoom and clears the
            // flags. A pan made by this screen only clears the flags. A pan by the user starts a
            // reverse geocode and a POI search for the new center.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                // A zoom change also ends a move made by this screen, so it clears the flags too.
                if (curZoom != cameraPosition.zoom) {
                    curZoom = cameraPosition.zoom
                    isItemClickAction = false
                    isInputKeySearch = false
                } else {
                    if (!isItemClickAction && !isInputKeySearch) {
                        searchLatlonPoint = LatLonPoint(
                            cameraPosition.target.latitude,
                            cameraPosition.target.longitude
                        )
                        isInputKeySearch = false
                        isItemClickAction = false
                        // Starts the chain geoAddress, onRegeocodeSearched, doSearchQuery,
                        // onPoiSearched that refills the list for the new center.
                        geoAddress()
                        startJumpAnimation()
                    } else {
                        isItemClickAction = false
                        isInputKeySearch = false
                    }
                }
            }

        })

        aMap.setOnMapLoadedListener {
            // Adds the pin once the map has loaded, at the screen point of the camera center.
            addMarkerInScreenCenter(null);
        }
    }

    fun startJumpAnimation() {

        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            val latLng = locationMarker!!.position
            // Works in screen pixels: the marker's point is lifted 125 dp, converted back to a
            // LatLng, and that LatLng becomes the animation target.
            val point = aMap.projection.toScreenLocation(latLng)
            point.y -= ScreenUtils.dip2px(this, 125f)
            val target = aMap.projection
                .fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            // 先上升再回落的跳动效果
            animation.setInterpolator {
                // Maps time t to a fraction of the lift: 0 at t=0, 0.375 at t=0.25, 0.5 at t=0.5,
                // about 0.067 at t=0.75 and 0 at t=1, so the pin rises half of the 125 dp and
                // lands back where it started.
                if (it <= 0.5) {
                    (0.5F - 2 * (0.5 - it) * (0.5 - it)).toFloat()
                } else {
                    (0.5F - sqrt(((it - 0.5f) * (1.5f - it)).toDouble())).toFloat()
                }
            }
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            locationMarker!!.setAnimation(animation)
            //开始动画
            locationMarker!!.startAnimation()

        } else {
            Log.e("ama", "screenMarker is null")
        }
    }

    /**
     * 在屏幕中心添加定位标记，在地图加载完成后调用
     *
     * @param locationLatLng 标记位置，为空时使用地图中心点
     */
    private fun addMarkerInScreenCenter(locationLatLng: LatLng?) {
        val latLng = aMap.cameraPosition.target
        // Screen pixel of the given position, or of the camera center when it is null.
        val screenPosition = aMap.projection.toScreenLocation(locationLatLng ?: latLng)
        locationMarker = aMap.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin))
        )

        // Pinning by pixels keeps the marker at that screen point while the map moves beneath it,
        // so it marks the center that the camera callback reads.
        locationMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)
        locationMarker!!.setZIndex(1f)
    }

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.setLocationSource(this) // 设置定位监听
        aMap.uiSettings
            .isMyLocationButtonEnabled = true // 设置默认定位按钮是否显示
        aMap.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1)
    }

    /**
     * Called by AMap when the location layer stops and directly by onPause; clearing mListener
     * first makes any late fix be ignored.
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    /**
     * 激活定位
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        // A second activate while a client exists only swaps the listener and does not restart
        // location.
        mListener = onLocationChangedListener
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            mlocationClient!!.setLocationListener(this)
            // One fix per client: after it arrives no further updates come until the client is
            // rebuilt.
            mLocationOption!!.setOnceLocation(true)
            mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) // 设置高精度定位模式
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation() //启动定位
        }
    }

    fun getCityCode(): String {
        return cityCode
    }

    fun setCityCode(cityCode: String) {
        this.cityCode = cityCode
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // An errorCode of 0 is the success case; other codes are only logged.
            if (amapLocation.errorCode == 0) {
                mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
                val latLng = LatLng(amapLocation.latitude, amapLocation.longitude)
                searchLatlonPoint = LatLonPoint(latLng.latitude, latLng.longitude)
                cityCode = amapLocation.cityCode
                // Centering at zoom 16 fires the camera callback; if the zoom did not change and
                // neither flag is set, it is handled like a user pan and loads addresses around
                // the fix.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                isInputKeySearch = false
                et_search.setText("")
            } else {
                val errText =
                    "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }

    }

    /**
     * Sends a reverse geocode of searchLatlonPoint within 200 m; the loading view shown here is
     * closed in onRegeocodeSearched.
     */
    fun geoAddress() {
        showLoading()
        // Clears the keyword box, since the list will now come from the map center.
        et_search.setText("")
        if (searchLatlonPoint != null) {
            val query = RegeocodeQuery(
                searchLatlonPoint , 200f,
                GeocodeSearch.AMAP
            )
            geocoderSearch!!.getFromLocationAsyn(query)
        }
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        dismissLoading()
        // Any code other than success only shows a toast; no POI search follows.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.regeocodeAddress != null
                && result.regeocodeAddress.formatAddress != null
            ) {

                val province = result.regeocodeAddress.province
                val cityName = result.regeocodeAddress.city
                val district = result.regeocodeAddress.district
                val township = result.regeocodeAddress.township
                // The four parts are joined with no separator into one label for firstItem.
                val formatAddress = province + cityName + district + township
                firstItem = PoiItem("regeo", searchLatlonPoint, formatAddress, formatAddress)
                // Clearing the keyword makes the POI search that follows use no keyword, only the
                // 1000 m area around searchLatlonPoint.
                searchKey = ""
                isInputKeySearch = false
                doSearchQuery()
            }
        } else {
            Toast.makeText(this, "error code is " + rCode, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    protected fun doSearchQuery() {
        showLoading()
        // Every search restarts at page 0 with up to 20 items, limited to the city.
        currentPage = 0
        query = PoiSearch.Query(searchKey, "", "") // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query!!.cityLimit = true
        query!!.pageSize = 20// 设置每页最多返回多少条poiitem
        query!!.pageNum = currentPage// 设置查第一页
        if (searchLatlonPoint != null) {
            // A new query object is made on each call, so onPoiSearched can drop answers from an
            // earlier search by comparing them with query.
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(this)
            // 设置搜索区域为以lp点为圆心，其周围1000米范围
            poiSearch!!.bound = PoiSearch.SearchBound(searchLatlonPoint, 1000, true)
            poiSearch!!.searchPOIAsyn()// 异步搜索
        } else {
            // Without a center there is nothing to search near, so the loading view closes at
            // once.
            dismissLoading()
            isInputKeySearch = false
        }
    }

    override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        dismissLoading()
        // Any answer ends the key search, also one with no move to a first result; updateListview
        // marks that move itself.
        isInputKeySearch = false
        // A failed result code leaves the list as it was, with no toast.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.query != null) {
                if (poiResult.query == query) {// 是否是同一条
                    // Only this first page is shown; currentPage is never advanced.
                    poiItems = poiResult.pois// 取得第一页的poiitem数据，页数从数字0开始
                    if(poiItems != null && ! poiItems!!.isEmpty()){
                        updateListview(poiItems!!)
                    } else{
                        toast("无搜索结果")
                        return
                    }
                }
            } else{
                toast("无搜索结果")
                return
            }

        }
    }

    private var poiItems: List<PoiItem>? = null

    /**
     * Jumps the camera to the first result at zoom 16, then replaces the whole list and clears the
     * selection, so the user must pick a row again before tapping select.
     */
    private fun updateListview(poiItems: List<PoiItem>) {
        if (poiItems.size > 0) {
            //标记为主动移动地图，相机回调中不再触发逆地理编码
            isItemClickAction = true
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        poiItems[0].latLonPoint.latitude,
                        poiItems[0].latLonPoint.longitude
                    ), 16f
                )
            )
            searchAddressListAdapter.data.clear()
            searchAddressListAdapter.data.addAll(poiItems)
            searchAddressListAdapter.selected = (-1)
            searchAddressListAdapter.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * 启动入口
         */
        fun startActivity(context: BaseActivity) {
            val intent = Intent()
            intent.setClass(context, MapActivity::class.java)
            context.startActivityForResult(intent, 200)
        }
    }
}
