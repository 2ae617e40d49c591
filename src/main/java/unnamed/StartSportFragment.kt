/*
 * Shows the start page for one sport type. The arguments pick the sport, and the view shows its
 * name, icon, total distance and the user's avatar. The start button asks for location permission
 * and then starts the sport only if a watch is connected. The distance comes from the SDK's sport
 * totals and the avatar from its user info, and both are observed with the view's lifecycle.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import java.util.Locale

open class StartSportFragment : Fragment() {

    companion object {
        fun onPlaceholderClick(view: View) {
            // 点击无操作
        }
    }

    lateinit var binding: StartSportBinding

    /**
     * Stays the default unless the arguments hold a key_sport_index that the registry can look up.
     */
    private var sportItem: SportItem = SportDefaults.defaultItem()
    private var sportIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // sportIndex is set before the registry lookup, so an index outside the list is logged
        // here, sportIndex keeps that value and sportItem keeps the default.
        try {
            arguments?.takeIf { it.containsKey("key_sport_index") }?.let {
                sportIndex = it.getInt("key_sport_index")
                sportItem = SportTypeRegistry.types[sportIndex]
            }
        } catch (e: Exception) {
            LogFactory.getLogger("StartSportFragment").log(Log.DEBUG) { "init exception : $e" }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StartSportBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 绑定当前运动类型
        binding.h.setText(sportItem.nameRes)
        binding.k.setImageResource(sportItem.iconRes)
        binding.i.setText("${getString(sportItem.nameRes)} " + getString(R.string.resource_id_265))

        // The launched screen gets the index under sport_index, which is a different key from the
        // one this fragment reads.
        val data = Bundle().also {
            it.putInt("sport_index", sportIndex)
        }

        binding.k.setOnClickListener { onPlaceholderClick(it) }
        binding.d.setOnClickListener {
            // Nothing opens when no router or launch activity is set.
            val routerV2 = ChartSettings.getRouter()
            routerV2?.launchActivity?.let {
                ContentActivity.start(requireContext(), it.canonicalName, data)
            }
        }
        binding.c.setOnClickListener {
            requestPermissionsAndStart()
        }

        // Observing with viewLifecycleOwner stops the callbacks when the view is destroyed, so
        // they do not write into a binding that is gone.
        SdkCore.core.appDataViewModel.userInfoLiveData.observe(viewLifecycleOwner) { info ->
            val url = info?.headImg
            ChatHelper.loadImage(url, this, binding.n, 1, ChartSettings.avatarSettings.mineRadius)
        }

        SdkCore.core.watchDataViewModel.totalLiveData.observe(viewLifecycleOwner, totalObserver)

    }

    /**
     * As a property initializer this runs at construction, so it exists before onViewCreated
     * registers it; a sport with no total shows 0, and a total of 12345 becomes 12.345 and then
     * "12.35".
     */
    private val totalObserver = Observer<List<SportDataTotal>> { totalList ->
        val match = totalList.find { it.sportType == sportItem.type }
        val target = match?.totalDistance ?: 0L
        showDistance(target / 1000.0)
    }

    fun showDistance(target: Double) {
        // Locale.CHINA fixes the decimal separator as '.', whatever the device locale is.
        val target = String.format(Locale.CHINA, "%.2f", target)
        binding.j.text = target
        binding.m.setText(R.string.resource_id_336)
    }

    private fun startSportIfConnected() {
        // Without a connected watch the start is refused with a dialog, and nothing is launched.
        if (WatchManager.getInstance().getConnectedDevice() == null) {
            Log.e(
                "SportDebug",
                "请连接蓝牙手表后再开始运动"
            )
            SportDialogHelper.showStartSportFailed(
                requireActivity(),
                getString(R.string.start_sport_desc_not_connected),
                false
            )
            return
        }

        Log.d(
            "SportDebug",
            "Tab页开始运动 : ${resources.getString(sportItem.nameRes)}"
        )
        SportLauncher.start(requireContext(), sportItem.type)
    }

    private fun requestPermissionsAndStart() {
        val permissionTitle = getString(R.string.resource_id_314)
        val permissionDesc = getString(R.string.resource_id_98)
        // Fine and coarse location are both requested; only onGranted in onCompleted goes on to
        // the connection check and the start.
        PermissionRequester.request(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .build()
            .onDenied { scope, deniedList ->
                val actionButton = getString(R.string.go_to_app_settings)
                // Denied permissions get a dialog whose button text is the go-to-app-settings
                // string.
                scope.runWithDialog(
                    PermissionDialogData(
                        context = requireContext(),
                        deniedPermissions = deniedList,
                        message = actionButton,
                        title = permissionTitle,
                        desc = permissionDesc,
                        badgeFrontRes = -1,
                        iconBackgroundRes = -1
                    )
                )
            }
            .onRationale { scope, agreePermissionPermissions ->
                val replaceRationale = getString(R.string.resource_id_319, getString(R.string.resource_id_571, getString(R.string.resource_id_350)))
                scope.showDialog(
                    PermissionDialogData(
                        context = requireContext(),
                        deniedPermissions = agreePermissionPermissions,
                        message = replaceRationale,
                        title = permissionTitle,
                        desc = permissionDesc,
                        badgeFrontRes = -1,
                        iconBackgroundRes = -1
                    )
                )
            }
            .onCompleted(object : PermissionTask(name = "startSportPreCheck") {
                override fun onGranted() {
                    // The grant is recorded before the connection check, whether or not a watch
                    // turns out to be connected.
                    PermissionHelper.markGranted()
                    startSportIfConnected()
                }
            })
    }


}
