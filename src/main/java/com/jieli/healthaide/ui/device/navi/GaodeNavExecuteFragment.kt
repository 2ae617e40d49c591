/*
 * Runs AMap turn-by-turn walking or riding navigation between the start and end points held in the
 * activity-scoped GaodeNavViewModel. onViewCreated gets the AMapNavi singleton and registers
 * naviListener. After initialisation succeeds, a route is calculated for the travel type, and
 * navigation starts as soon as the route calculation succeeds. onStartNavi marks the fragment as
 * navigating, and each onNaviInfoUpdate pushes the icon, distance, rounded time and next road name
 * to the view model. Back press, the cancel button, arrival and the end of emulated navigation
 * each lead to onNaviStopped and navigating up. onDestroyView removes the listener, stops
 * navigation and destroys the singleton.
 */
package com.jieli.healthaide.ui.device.navi

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.kongzue.dialogx.dialogs.MessageDialog
import com.mivira.fit.R
import unnamed.BackPressCallback
import unnamed.BaseNavigationFragment
import unnamed.DisplayUtils
import unnamed.FragmentGaodeNavExecuteBinding
import unnamed.GaodeNavViewModel
import unnamed.LogTags
import unnamed.NaviIconMapper
import unnamed.NaviListenerAdapter
import unnamed.NaviViewListenerAdapter

class GaodeNavExecuteFragment : BaseNavigationFragment() {

    private lateinit var binding: FragmentGaodeNavExecuteBinding
    private lateinit var viewModel: GaodeNavViewModel
    private lateinit var mAMapNaviView: AMapNaviView
    private var aMapNavi: AMapNavi? = null
    /**
     * Set only by onNaviStarted and onNaviStopped, this flag decides whether a back press asks for
     * confirmation.
     */
    private var isNavigating = false

    val logger = LogTags.tag("GaodeNaviDebug")

    private val naviListener = object : NaviListenerAdapter() {
        override fun onArriveDestination() {
            super.onArriveDestination()
            logger.log(Log.INFO, "到达目的地")

            onArrivedDestination()
        }

        override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
            super.onCalculateRouteSuccess(result)
            // Navigation starts straight after a successful route calculation, without a route
            // preview step.
            aMapNavi?.startNavi(1)
        }

        override fun onEndEmulatorNavi() {
            super.onEndEmulatorNavi()
            logger.log(Log.INFO, "模拟导航结束")
            onArrivedDestination()
        }

        override fun onInitNaviFailure() {
            logger.log(Log.INFO, "导航初始化失败")
        }

        // If either point is missing, the method returns without calculating a route. A travel
        // type other than 1, 2 or 3 matches no branch, so no route is calculated and navigation
        // never starts.
        override fun onInitNaviSuccess() {
            logger.log(Log.INFO, "导航初始化成功")
            viewModel.run {
                val startPoint = startPoint().value?.point() ?: return
                val endPoint = endPoint().value?.point() ?: return
                val start = NaviLatLng(
                    startPoint.latitude,
                    startPoint.longitude
                )
                val end = NaviLatLng(
                    endPoint.latitude,
                    endPoint.longitude
                )

                when (travelType().typeValue()) {
                    1 -> {
                        aMapNavi?.calculateWalkRoute(start, end)
                    }

                    2, 3 -> {
                        aMapNavi?.calculateRideRoute(start, end)
                    }
                }
            }
        }

        override fun onNaviInfoUpdate(info: NaviInfo?) {
            if (info == null) return
            val type = info.iconType
            val leftDistance = info.curStepRetainDistance
            val leftTimeSecond = info.curStepRetainTime
            val totalLeftRemainsDistance = info.pathRetainDistance
            val totalLeftRemainsTime = info.pathRetainTime
            val nextRoadName = info.nextRoadName

            // 确保导航时间始终是整数分钟
            val adjustedTime = if (totalLeftRemainsTime % 60 == 0) {
                totalLeftRemainsTime
            } else {
                (totalLeftRemainsTime / 60 + 1) * 60
            }

            logger.log(
                Log.INFO,
                "当前路线名称 = ${info.currentRoadName}, 下条路名 = $nextRoadName, 图标类型 = ${NaviIconMapper.iconName(type)}, " +
                        "此路段剩余距离 = $leftDistance, 此路段剩余时间 = $leftTimeSecond, " +
                        "总剩余距离 = $totalLeftRemainsDistance, 总剩余时间 = $totalLeftRemainsTime[${
                            totalLeftRemainsTime / 60f
                        }][$adjustedTime]",
            )

            // leftDistance is the distance left on the current step, but leftTimeSecond is the
            // rounded time left on the whole path, not curStepRetainTime.
            viewModel.updateNaviInfo(
                iconType = type,
                leftDistance = leftDistance,
                leftTimeSecond = adjustedTime,
                nextRoadName = nextRoadName,
            )
        }

        override fun onStartNavi(type: Int) {
            super.onStartNavi(type)
            logger.log(Log.INFO, "导航成功开始")
            onNaviStarted()
        }
    }

    /**
     * 导航视图监听器
     */
    private val naviViewListener = object : NaviViewListenerAdapter() {
        // The cancel button in the navigation view stops navigation and leaves at once, without
        // the confirmation that a back press shows.
        override fun onNaviCancel() {
            logger.log(Log.INFO, "点击结束导航按钮")
            onNaviStopped()
            navigateBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGaodeNavExecuteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so the start point, end point and travel type
        // come from whatever state the activity's other screens put there.
        viewModel = ViewModelProvider(requireActivity())[GaodeNavViewModel::class.java]

        // 设置返回拦截
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : BackPressCallback(true) {
                override fun handleOnBackPressed() {
                    val navi = aMapNavi
                    // The dialog is shown only while navigation is running and the navi instance
                    // exists. In any other case the back press passes straight through.
                    if (isNavigating && navi != null) {
                        // 显示确认对话框
                        MessageDialog.show(R.string.tips, R.string.map_navigation_exit_tip)
                            .setButtonOrientation(LinearLayout.HORIZONTAL)
                            .setRadius(DisplayUtils.dp(10f))
                            .setOkButton(R.string.app_confirm) { _, _ ->
                                navi.stopNavi()
                                onNaviStopped()
                                navigateBack()
                                false
                            }
                            .setCancelButton(R.string.cancel)
                    } else {
                        // 正常返回
                        this.isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
        )

        // 初始化AMapNaviView
        mAMapNaviView = binding.naviView
        // The navi view is given the fragment's lifecycle calls: onCreate here, then onResume,
        // onPause and onDestroy in the matching methods below.
        mAMapNaviView.onCreate(savedInstanceState)
        mAMapNaviView.setAMapNaviViewListener(naviViewListener)

        // 初始化AMapNavi
        val navi = AMapNavi.getInstance(requireContext().applicationContext)
        // The listener added here is removed in onDestroyView before the singleton is destroyed.
        navi.addAMapNaviListener(naviListener)

        // 设置播放导航语音
        navi.setUseInnerVoice(true, true)
        aMapNavi = navi
    }

    override fun onResume() {
        super.onResume()
        mAMapNaviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAMapNaviView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners are detached before stopNavi, so stopping does not send callbacks into a
        // fragment whose view is gone. destroy then releases the singleton, and the next
        // getInstance call builds a new one.
        mAMapNaviView.setAMapNaviViewListener(null)
        mAMapNaviView.onDestroy()
        aMapNavi?.removeAMapNaviListener(naviListener)
        aMapNavi?.stopNavi()
        AMapNavi.destroy()
    }

    /**
     * 导航成功开始
     */
    private fun onNaviStarted() {
        isNavigating = true
        viewModel.startNavigation()
    }

    /**
     * 导航停止
     */
    private fun onNaviStopped() {
        isNavigating = false
        viewModel.stopNavi()
    }

    /**
     * 到达目的地提示
     */
    private fun onArrivedDestination() {
        // Only an OK button is offered, and pressing it stops navigation and navigates up, the
        // same as when the user confirms the exit dialog.
        MessageDialog.show(R.string.tips, R.string.map_navigation_arrived_destination)
            .setButtonOrientation(LinearLayout.VERTICAL)
            .setRadius(DisplayUtils.dp(10f))
            .setOkButton(R.string.app_confirm) { _, _ ->
                onNaviStopped()
                navigateBack()
                false
            }
    }

    private fun navigateBack() {
        NavHostFragment.findNavController(this).navigateUp()
    }
}
