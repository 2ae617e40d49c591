/*
 * Runs a route-planning screen on an AMap map, where the user picks an origin and a destination,
 * searches places, previews a route and confirms it. Typing in either field goes through
 * triggerSearch, which records the active field in focusState and calls the view model's search.
 * The POI and tip results fill one list, and a tap writes srcPlace or destPlace, which the
 * observers copy back into the fields. Starting navigation ends in the route LiveData, whose
 * observer clears the map, zooms, draws the route and opens the confirm dialog. All shared state
 * lives in an activity-scoped NaviViewModel.
 */
package com.jieli.healthaide.ui.device.navi

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.prinovan.healthaide.HealthApplication
import com.jieli.component.utils.ToastUtil
import com.mivira.fit.R
import kotlin.math.max
import kotlin.math.min
import unnamed.BackPressCallback
import unnamed.BaseFragment
import unnamed.RouteConfirmDialog as ConfirmDialog
import unnamed.FragmentNavigationBinding
import unnamed.NaviItemClickListener as ItemClickListener
import unnamed.LogUtils
import unnamed.MapUtils
import unnamed.NaviPlace
import unnamed.NaviType
import unnamed.NaviTypeAdapter
import unnamed.NaviViewModel
import unnamed.PoiResultAdapter
import unnamed.RecyclerUtils
import unnamed.saveLocation

// Which input field the POI list currently serves
private const val FOCUS_NONE = 0
/**
 * These values are stored in viewModel.focusState; drawSelected sends a picked POI to srcPlace for
 * FOCUS_SRC and to destPlace for FOCUS_DEST, and drops it for FOCUS_NONE.
 */
private const val FOCUS_SRC = 1
private const val FOCUS_DEST = 2

class GaodeNavCoordinateFragment : BaseFragment() {
    private val logger = LogUtils.tag("GaodeNaviDebug")

    /**
     * MapView needs the host to forward onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy, which the lifecycle overrides below do; both fields are lateinit and set in
     * onViewCreated.
     */
    private lateinit var mapView: MapView
    private lateinit var map: AMap

    private lateinit var binding: FragmentNavigationBinding
    private lateinit var viewModel: NaviViewModel
    private lateinit var naviTypeAdapter: NaviTypeAdapter
    private lateinit var naviPoiAdapter: PoiResultAdapter

    /**
     * Marker bitmaps are decoded on the first drawRoute and reused for later routes; a failed
     * decode leaves null, so it is retried next time.
     */
    private var originIcon: Bitmap? = null
    private var finishIcon: Bitmap? = null
    /**
     * Kept so repeated route updates reuse one dialog; dismissConfirmDialog nulls it, so the next
     * route builds a fresh one.
     */
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Bound to naviPoiAdapter; a null item still clears focus and hides the list.
     */
    private val poiSelectListener = object : ItemClickListener<PoiItemV2> {
        override fun onItemClick(v: PoiItemV2?) {
            // drawSelected reads focusState before it clears focus, because clearFocusOf resets it
            // to FOCUS_NONE.
            v?.let { drawSelected(it) }
            clearFocusOf(null)
        }

        private fun drawSelected(poiItem: PoiItemV2) {
            logger.log(Log.DEBUG, "选中的poiItem = $poiItem")
            // A POI without coordinates is ignored, and onItemClick still clears focus afterwards.
            val latlng = poiItem.latLonPoint ?: return
            val focus = viewModel.focusState.value
            // Focus is cleared before the place is written, so the observer's setText starts no search.
            clearFocusOf(null)

            when (focus) {
                FOCUS_SRC -> {
                    viewModel.srcPlace.value = NaviPlace(poiItem.title, latlng)
                }

                FOCUS_DEST -> {
                    viewModel.destPlace.value = NaviPlace(poiItem.title, latlng)
                }

                else -> {}
            }
        }
    }

    /**
     * Null locations and fixes with a non-zero errorCode are dropped; a good fix is saved on the
     * application and handed to viewModel.updateLocation.
     */
    private val locationListener = AMapLocationListener { location ->
        logger.log(Log.INFO, "导航页面定位数据 : $location")
        if (null == location || location.errorCode != 0) return@AMapLocationListener
        val application = HealthApplication.getInstance()
        application.saveLocation(location)
        viewModel.updateLocation(location)
    }

    /**
     * The first back press only closes an open POI list; otherwise the callback disables itself
     * before re-dispatching, so onBackPressed reaches the activity's default handling instead of
     * looping back here.
     */
    private val backPressCallback = object : BackPressCallback(true) {
        override fun handleBackPress() {
            if (binding.poiListLayout.isVisible) {
                hidePoiList()
            } else {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNavigationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so places, route and focus survive this view being recreated and
        // are shared with the execute screen.
        viewModel = ViewModelProvider(requireActivity())[NaviViewModel::class.java]
        initLocationOption()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)

        mapView = binding.mapView
        map = mapView.map

        // Must run before the style is applied or anything is drawn on the map.
        mapView.onCreate(savedInstanceState)
        MapUtils.applyMapStyle(map)


        binding.backBtn.setOnClickListener { finishPage() }
        binding.startNaviBtn.setOnClickListener {
            // Both ends must be chosen; the route arrives later through the route observer, not
            // from this call.
            if (viewModel.srcPlace.value == null || viewModel.destPlace.value == null) {
                ToastUtil.showToastShort(R.string.map_navigation_data_empty_tip)
                return@setOnClickListener
            }
            viewModel.startNavigation()
        }

        viewModel.myLocation.observe(viewLifecycleOwner) { location ->
            onMyLocationChanged(location)
        }

        viewModel.srcPlace.observe(viewLifecycleOwner) { place ->
            logger.log(Log.DEBUG, "src收到更新 : $place")
            // setText fires the TextWatcher, but triggerSearch returns early unless the field has
            // focus, so programmatic updates start no search.
            binding.srcEt.setText(place?.name ?: "")
        }

        viewModel.destPlace.observe(viewLifecycleOwner) { place ->
            logger.log(Log.DEBUG, "dest收到更新 : $place")
            binding.destEt.setText(place?.name ?: "")
        }

        // Clear also resets the search state in the view model, while cancel below only drops
        // focus and hides the list.
        binding.clearBtn.setOnClickListener {
            clearFocusOf()
            viewModel.resetSearch()
        }

        binding.cancelBtn.setOnClickListener {
            clearFocusOf()
        }

        binding.srcEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit; empty text or an unfocused field is filtered inside
                // triggerSearch.
                triggerSearch(binding.srcEt, "src", s?.toString() ?: "", FOCUS_SRC)
            }
        })
        binding.srcEt.setOnFocusChangeListener { _, hasFocus ->
            handleFocus("src", binding.srcEt, hasFocus, viewModel.srcPlace, FOCUS_SRC)
        }

        binding.destEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                triggerSearch(binding.destEt, "dest", s?.toString() ?: "", FOCUS_DEST)
            }
        })
        binding.destEt.setOnFocusChangeListener { _, hasFocus ->
            handleFocus("dest", binding.destEt, hasFocus, viewModel.destPlace, FOCUS_DEST)
        }

        // Search results and tip results both feed this single adapter, so whichever LiveData
        // emits last decides the list shown.
        naviPoiAdapter = PoiResultAdapter(requireContext(), poiSelectListener)
        RecyclerUtils.setupRecycler(binding.poiListRv)
        binding.poiListRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = naviPoiAdapter
        }
        viewModel.poiResults.observe(viewLifecycleOwner) { pois -> onSearchResults(pois) }
        viewModel.tipResults.observe(viewLifecycleOwner) { tips -> onTipResults(tips) }
        viewModel.route.observe(viewLifecycleOwner) { points -> onRouteReady(points) }

        // A tap stores the type in the view model and passes it to the adapter's update(type) so
        // the selection shows; the initial update below passes the full list.
        val naviTypeListener = object : ItemClickListener<NaviType> {
            override fun onItemClick(type: NaviType?) {
                type ?: return
                viewModel.selectType(type)
                naviTypeAdapter.update(type)
            }
        }
        naviTypeAdapter = NaviTypeAdapter(requireContext(), naviTypeListener)
        naviTypeAdapter.update(viewModel.getNaviTypes())
        // Travel types are laid out three per row.
        binding.naviTypeRv.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.naviTypeRv.adapter = naviTypeAdapter

        // Called last, once every observer and adapter above exists.
        viewModel.initData()
    }

    private fun onMyLocationChanged(location: AMapLocation?) {
        val loc = location ?: return
        // Only an empty origin is filled, so a place the user picked is never overwritten by a
        // later fix; the name shown is the my_location string.
        if (viewModel.srcPlace.value != null) return
        logger.log(Log.DEBUG, "我的位置 = $loc")
        viewModel.srcPlace.value = NaviPlace(
            getString(R.string.my_location),
            LatLonPoint(loc.latitude, loc.longitude)
        )
    }

    private fun onSearchResults(pois: ArrayList<PoiItemV2>?) {
        // A null list is ignored, leaving the current list on screen.
        pois ?: return
        naviPoiAdapter.submitList(pois)
    }

    private fun onTipResults(tips: ArrayList<PoiItemV2>?) {
        tips ?: return
        naviPoiAdapter.submitList(tips)
    }

    private fun onRouteReady(points: List<LatLng>?) {
        // Clearing comes before the null check, so the null route set in onConfirm only wipes the
        // old drawing and opens no dialog.
        clearMap()
        points ?: return

        val src = viewModel.srcPlace.value?.point?.let { LatLng(it.latitude, it.longitude) }
        val dest = viewModel.destPlace.value?.point?.let { LatLng(it.latitude, it.longitude) }

        if (src != null && dest != null) {
            // Zoom to bounds
            val southwest = LatLng(min(src.latitude, dest.latitude), min(src.longitude, dest.longitude))
            val northeast = LatLng(max(src.latitude, dest.latitude), max(src.longitude, dest.longitude))
            val bounds = LatLngBounds(southwest, northeast)
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200) // 200px padding
            map.animateCamera(cameraUpdate)

            // Drawing needs both places, but the confirm dialog below is shown for any non-null
            // route.
            drawRoute(src, dest, points)
        }
        showConfirmDialog()
    }

    private fun finishPage() {
        activity?.finish()
    }

    /**
     * Losing focus clears that field and hides the list; gaining focus re-runs the search only
     * when the field holds text but no place was picked, e.g. the user typed "cafe" and left
     * without choosing.
     */
    private fun handleFocus(
        tag: String,
        editText: EditText,
        hasFocus: Boolean,
        placeLiveData: LiveData<NaviPlace?>,
        focusType: Int
    ) {
        logger.log(Log.DEBUG, "$tag hasFocus ? $hasFocus")
        if (!hasFocus) {
            clearFocusOf(editText)
            return
        }
        val place = placeLiveData.value
        val text = editText.text?.toString().orEmpty()
        if (place == null && text.isNotEmpty()) {
            triggerSearch(editText, tag, text, focusType)
        }
    }

    private fun triggerSearch(
        editText: EditText,
        tag: String,
        afterText: String,
        focusType: Int
    ) {
        logger.log(Log.DEBUG, "$tag afterText : $afterText")
        if (afterText.isEmpty()) return
        if (!editText.hasFocus()) return
        // focusState is set before the search so that a later tap on a result goes to the field
        // that started it.
        binding.poiListLayout.isVisible = true
        viewModel.focusState.value =
            focusType
        viewModel.search(focusType, afterText)
    }

    /**
     * Null clears both fields; either way focusState returns to FOCUS_NONE and the list is emptied
     * and hidden.
     */
    private fun clearFocusOf(editText: EditText? = null) {
        if (editText == null) {
            binding.srcEt.clearFocus()
            binding.destEt.clearFocus()
        } else editText.clearFocus()

        viewModel.focusState.value = FOCUS_NONE
        hidePoiList()
    }

    private fun hidePoiList() {
        naviPoiAdapter.submitList(ArrayList())
        // The layout becomes invisible but keeps its space; backPressCallback's isVisible check
        // then sees it as closed.
        binding.poiListLayout.isInvisible = true
    }


    private fun initLocationOption() {
        try {
            // 初始化定位
            val mLocationOption = AMapLocationClientOption()
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置是否返回地址信息
            mLocationOption.isNeedAddress = true

            // 设置是否单次定位
            mLocationOption.isOnceLocation = true
            // 设置是否允许模拟定位
            mLocationOption.isMockEnable = false
            // 设置定位间隔,单位毫秒
            mLocationOption.interval = 20000
            //设置网络请求超时时间
            mLocationOption.httpTimeOut = 20000
        } catch (e: Exception) {
            // Any exception while building the options is only logged, so the page still opens.
            LogUtils.tag("Location").log(Log.ERROR, "初始化AMapLocationClient失败 : " + e.message)
        }
    }

    /**
     * Draws a red polyline 10 px wide through every route point, then start and finish markers at
     * src and dest.
     */
    private fun drawRoute(src: LatLng, dest: LatLng, points: List<LatLng>) {
        // Draw Polyline
        val polylineOptions = PolylineOptions()
            .addAll(points)
            .width(10f)
            .color(android.graphics.Color.argb(255, 255, 0, 0))
        mapView.map.addPolyline(polylineOptions)

        //Get bitmap
        val origin = originIcon
            ?: BitmapFactory.decodeResource(resources, R.drawable.run_icon_origin)
                .also { originIcon = it }
        val finish = finishIcon
            ?: BitmapFactory.decodeResource(resources, R.drawable.run_icon_finish)
                .also { finishIcon = it }

        // If either bitmap fails to decode, the polyline stays but no markers are added.
        if (origin == null || finish == null) return
        val startIcon = BitmapDescriptorFactory.fromBitmap(origin)
        mapView.map.addMarker(MarkerOptions().position(src).icon(startIcon))

        val finishMarkerIcon = BitmapDescriptorFactory.fromBitmap(finish)
        mapView.map.addMarker(MarkerOptions().position(dest).icon(finishMarkerIcon))
    }

    private fun clearMap() {
        // Removes every polyline and marker added by drawRoute.
        map.clear()
    }

    private fun showConfirmDialog() {
        // Returns without showing when isFragmentValid() is false; otherwise the cached dialog is
        // reused and shown only if it is not already up, so repeated routes do not stack dialogs.
        if (!isFragmentValid()) {
            return
        }
        val dialog = confirmDialog ?: ConfirmDialog().apply {
            setListener(object : ConfirmDialog.Listener {
                // Left passes false and right passes true to confirmRoute; both dismiss first, so
                // the cached dialog is dropped before navigating.
                override fun onLeftClick() {
                    dismissConfirmDialog()
                    viewModel.confirmRoute(false)
                    onConfirm()
                }

                override fun onRightClick() {
                    dismissConfirmDialog()
                    viewModel.confirmRoute(true)
                    onConfirm()
                }

                private fun onConfirm() {
                    // Clearing the route means that when this view observes it again it gets null,
                    // which only clears the map, rather than the old route reopening the dialog.
                    viewModel.route.value = null
                    NavHostFragment.findNavController(this@GaodeNavCoordinateFragment)
                        .navigate(R.id.action_coordinate_to_execute)
                }
            })
        }.also { confirmDialog = it }
        if (!dialog.isShow()) {
            dialog.show(childFragmentManager, ConfirmDialog::class.java.simpleName)
        }
    }

    private fun dismissConfirmDialog() {
        confirmDialog?.let { dialog ->
            if (dialog.isShow()) {
                dialog.dismiss()
            }
        }
        // Always reset, even if the dialog was not showing, so showConfirmDialog builds a new
        // dialog with a fresh listener next time.
        confirmDialog = null
    }
}
