package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviInfo
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.jieli.jl_rcsp.util.CommandBuilder
import java.nio.ByteBuffer

/** A chosen place: its name and coordinate. */
data class NaviPlace(val name: String, val point: LatLonPoint?) {
    fun point(): LatLonPoint? = point
}

/** A way of travelling: 1 walk, 2 bicycle, 3 e-bike (2 and 3 use the ride route). */
data class NaviType(val type: Int, val nameRes: Int) {
    fun typeValue() = type
}

/**
 * The map navigation pages' shared state (GaodeNavCoordinateFragment names it NaviViewModel,
 * GaodeNavExecuteFragment GaodeNavViewModel): the two places, the place search, the route between
 * them and the travel type; once the route is confirmed, navigation's progress goes to the watch as
 * {0xFF, 0x33 (chosen here), 1 start / 0 stop} and {0xFF, 0x33, 2, icon, step distance (m, 4 bytes),
 * time left (s, 4 bytes), next road (UTF-8)}.
 */
class NaviViewModel : ViewModel() {
    val focusState = MutableLiveData(0)
    val srcPlace = MutableLiveData<NaviPlace?>()
    val destPlace = MutableLiveData<NaviPlace?>()
    val myLocation = MutableLiveData<AMapLocation?>()
    val poiResults = MutableLiveData<ArrayList<PoiItemV2>?>()
    val tipResults = MutableLiveData<ArrayList<PoiItemV2>?>()
    val route = MutableLiveData<List<LatLng>?>()
    private val types = listOf(NaviType(1, R.string.navi_type_walk), NaviType(2, R.string.navi_type_bike), NaviType(3, R.string.navi_type_ebike))
    private var type = types[0]
    private var routeConfirmed = false

    fun getNaviTypes(): List<NaviType> = types
    fun selectType(type: NaviType) { this.type = type }
    fun travelType(): NaviType = type
    fun initData() { focusState.value = 0 }
    fun updateLocation(location: AMapLocation) { myLocation.value = location }
    fun startPoint() = srcPlace
    fun endPoint() = destPlace

    /** The places whose name holds the keyword; an empty list when none does. */
    fun search(focus: Int, keyword: String) {
        poiResults.value = PoiSearchV2.searchPOI(keyword)
    }

    fun resetSearch() {
        srcPlace.value = null
        destPlace.value = null
        poiResults.value = ArrayList()
    }

    /** Before the route is confirmed: the route between the two places; after: navigation has started. */
    fun startNavigation() {
        if (routeConfirmed) {
            send("导航开始", byteArrayOf(1))
            return
        }
        val src = srcPlace.value?.point ?: return
        val dest = destPlace.value?.point ?: return
        route.value = (0..STEPS).map { i ->
            LatLng(src.latitude + (dest.latitude - src.latitude) * i / STEPS, src.longitude + (dest.longitude - src.longitude) * i / STEPS)
        }
    }

    fun confirmRoute(confirmed: Boolean) { routeConfirmed = true }

    fun stopNavi() {
        routeConfirmed = false
        send("导航结束", byteArrayOf(0))
    }

    fun updateNaviInfo(iconType: Int, leftDistance: Int, leftTimeSecond: Int, nextRoadName: String?) {
        val name = (nextRoadName ?: "").toByteArray(Charsets.UTF_8)
        send("导航信息", ByteBuffer.allocate(10 + name.size).put(2).put(iconType.toByte()).putInt(leftDistance).putInt(leftTimeSecond).put(name).array())
    }

    private fun send(desc: String, data: ByteArray) =
        CustomCommandSender.sendCommand(desc, CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x33) + data))

    companion object {
        private const val STEPS = 3
    }
}

typealias GaodeNavViewModel = NaviViewModel
typealias BaseNavigationFragment = BaseFragment
typealias LogTags = Logger

/** A list click as the navigation pages write it. */
interface NaviItemClickListener<T> {
    fun onItemClick(item: T?)
}

/** A back press handled under either name. */
open class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = handleBackPress()
    open fun handleBackPress() {}
}

/** AMap navigation's callbacks with nothing done; pages override what they need. */
open class NaviListenerAdapter : AMapNaviListener {
    override fun onInitNaviFailure() {}
    override fun onInitNaviSuccess() {}
    override fun onStartNavi(type: Int) {}
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {}
    override fun onNaviInfoUpdate(info: NaviInfo?) {}
    override fun onArriveDestination() {}
    override fun onEndEmulatorNavi() {}
}

open class NaviViewListenerAdapter : AMapNaviViewListener {
    override fun onNaviCancel() {}
}

/** The place search's results; a tap picks the place. */
class PoiResultAdapter(private val context: Context, private val listener: NaviItemClickListener<PoiItemV2>) :
    RecyclerView.Adapter<PoiResultAdapter.Holder>() {
    private val items = ArrayList<PoiItemV2>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun submitList(list: ArrayList<PoiItemV2>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_navi_poi, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        holder.text.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount() = items.size
}

/** The travel types; the selected one is marked. */
class NaviTypeAdapter(private val context: Context, private val listener: NaviItemClickListener<NaviType>) :
    RecyclerView.Adapter<NaviTypeAdapter.Holder>() {
    private val types = ArrayList<NaviType>()
    private var selected: NaviType? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun update(list: List<NaviType>) {
        types.clear()
        types.addAll(list)
        if (selected == null) selected = list.firstOrNull()
        notifyDataSetChanged()
    }

    fun update(type: NaviType) {
        selected = type
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_navi_poi, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = types[position]
        holder.text.setText(type.nameRes)
        holder.text.isSelected = type == selected
        holder.text.setOnClickListener { listener.onItemClick(type) }
    }

    override fun getItemCount() = types.size
}

object RecyclerUtils {
    fun setupRecycler(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
    }
}

object MapUtils {
    fun applyMapStyle(map: com.amap.api.maps.AMap) = map.setMapType(com.amap.api.maps.AMap.MAP_TYPE_NORMAL)
}

object DisplayUtils {
    fun dp(value: Float): Float = value * android.content.res.Resources.getSystem().displayMetrics.density
}

/** The names of AMap's turn icons, for the log. */
object NaviIconMapper {
    fun iconName(type: Int): String = when (type) {
        2 -> "left"; 3 -> "right"; 9 -> "straight"; 15 -> "destination"
        else -> "icon_$type"
    }
}

/** The last fix the navigation page got. */
object LastLocation {
    var location: AMapLocation? = null
}

fun HealthApplication.saveLocation(location: AMapLocation) {
    LastLocation.location = location
}


/** The route confirmation: left and right both go on to navigation (emulated or real). */
class RouteConfirmDialog : androidx.fragment.app.DialogFragment() {
    interface Listener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: Listener? = null
    private var showing = false

    fun setListener(listener: Listener) { this.listener = listener }
    fun isShow() = showing

    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        showing = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        android.app.AlertDialog.Builder(requireContext()).setMessage(R.string.map_navigation_route_ready)
            .setNegativeButton(R.string.map_navigation_emulate) { _, _ -> listener?.onLeftClick() }
            .setPositiveButton(R.string.map_navigation_start) { _, _ -> listener?.onRightClick() }
            .create()
}

/** View binding of fragment_navigation.xml (GaodeNavCoordinateFragment). */
class FragmentNavigationBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val mapView: MapView = rootView.findViewById(R.id.navi_map_view)
    @JvmField val backBtn: View = rootView.findViewById(R.id.navi_back)
    @JvmField val startNaviBtn: View = rootView.findViewById(R.id.navi_start)
    @JvmField val srcEt: EditText = rootView.findViewById(R.id.navi_src)
    @JvmField val destEt: EditText = rootView.findViewById(R.id.navi_dest)
    @JvmField val clearBtn: View = rootView.findViewById(R.id.navi_clear)
    @JvmField val cancelBtn: View = rootView.findViewById(R.id.navi_cancel)
    @JvmField val poiListLayout: View = rootView.findViewById(R.id.navi_poi_layout)
    @JvmField val poiListRv: RecyclerView = rootView.findViewById(R.id.navi_poi_list)
    @JvmField val naviTypeRv: RecyclerView = rootView.findViewById(R.id.navi_type_list)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentNavigationBinding(inflater.inflate(R.layout.fragment_navigation, parent, attach))
    }
}

/** View binding of fragment_gaode_nav_execute.xml (GaodeNavExecuteFragment). */
class FragmentGaodeNavExecuteBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val naviView: AMapNaviView = rootView.findViewById(R.id.navi_view)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentGaodeNavExecuteBinding(inflater.inflate(R.layout.fragment_gaode_nav_execute, parent, attach))
    }
}
