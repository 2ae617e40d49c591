/*
 * Shows a Bluetooth device scan list and lets the user connect to a listed device that is
 * disconnected or disconnect one that is connected. It keeps the list, a searching animation and
 * the tip texts in step with the view model's LiveData. onViewCreated wires the adapter, the empty
 * view and the clickable tip spans, subscribes to Bluetooth state, scanning state, scan results
 * and connection state, and then calls startScan. startScan goes through the parent's permission
 * request and ends in onPermissionChecked. Scanning is restarted after a short empty scan, after a
 * connection attempt ends and when Bluetooth turns on, while lastSearchStartTime pairs each scan
 * start with its stop so a long fruitless scan brings up a retry/exit dialog.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.bluetooth_connect.util.BluetoothUtil
import java.util.Calendar

class AddDeviceFragment : PermissionHostFragment() {
    companion object {}

    /**
     * Set in onCreateView, so it is lateinit and touching it before that throws.
     */
    lateinit var mAddDeviceBinding: AddDeviceBinding

    lateinit var mScanDeviceAdapter: ScanDeviceAdapter // 搜索出来的设备列表
    lateinit var tvSearchTips: TextView // 未搜索到设备列表的提示语
    /**
     * Created lazily on the first Connecting state and set back to null when any other connection
     * state arrives.
     */
    var loadingDialog: LoadingDialog? = null
    var searchAnimation: AnimationDrawable? = null // 搜索设备动画
    /**
     * Millisecond time of the latest scan start seen by the scanning observer, where 0 means no
     * start is pending, so a stop event with no recorded start is ignored.
     */
    var lastSearchStartTime: Long = 0
    /**
     * Cached no-device dialog, cleared by either of its buttons so the next call builds a fresh
     * one.
     */
    var findDeviceTipDialog: TipDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mAddDeviceBinding = AddDeviceBinding.inflate(inflater, container, false)
        return mAddDeviceBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the search animation when the view goes away, though updateSearchAnimation returns
        // early if isViewAvailable reports no view.
        updateSearchAnimation(false)
    }

    override fun onPause() {
        super.onPause()
        // Stops an active scan when the fragment is paused, so scanning does not keep running in
        // the background.
        viewModel?.let {
            if (it.isScanning2()) {
                it.stopScan()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAddDeviceBinding.titleBar.tvTitle.setText(TabTitleIds.add_device)
        mAddDeviceBinding.titleBar.btnBack.setOnClickListener {
            this@AddDeviceFragment.activity?.finish()
        }

        mAddDeviceBinding.rvDevices.layoutManager = LinearLayoutManager(requireContext())

        // A child-view click connects only a Disconnected device and a row click disconnects only
        // a Connected one, so an item in Connecting state ignores both.
        mScanDeviceAdapter = ScanDeviceAdapter().also {
            it.setOnItemChildClickListener { _, _, position ->
                val item = mScanDeviceAdapter.getItem(position)
                if (item != null && item.connectStatus == ConnectionStatus.Disconnected) {
                    connectDevice(item)
                }
            }
            it.setOnItemClickListener { _, _, position ->
                val item = mScanDeviceAdapter.getItem(position)
                if (item != null && item.connectStatus == ConnectionStatus.Connected) {
                    viewModel?.disconnect(item.device)
                }
            }
        }

        // The empty view is inflated into a throwaway FrameLayout parent and handed to the
        // adapter, which shows it while the list has no items.
        val searchEmptyView =
            LayoutInflater.from(requireContext()).inflate(LayoutIds.view_search_empty, FrameLayout(requireContext()))
        // 未搜索到设备动画控制
        tvSearchTips = searchEmptyView.findViewById(NavItemIds.tv_search_tips)
        val animationDrawable = searchEmptyView.findViewById<ImageView>(NavItemIds.iv_search_anim).drawable
        // Keeps the drawable only if it is an AnimationDrawable, otherwise searchAnimation stays
        // null and updateSearchAnimation does nothing.
        searchAnimation = if (animationDrawable is AnimationDrawable) animationDrawable else null

        // 未搜索到设备列表提示语处理
        searchEmptyView.findViewById<TextView>(NavItemIds.tv_not_found_tips).let { tipsView ->
            tipsView.setOnLongClickListener {
                // Returning true consumes long presses so they do not reach the TextView's default
                // long-press handling.
                true
            }
            val tips = getString(TabTitleIds.not_found_tips)
            // The span covers the whole string, so a tap anywhere in the tip opens the help
            // dialog, and a failing setSpan only logs while the text is still appended without
            // that span.
            val startPos = 0
            val endPos = tips.length
            val tipsSpan = SpannableString(tips)
            try {
                Logger2.tag("Span")
                    .log(Log.INFO, "未搜索到设备提示 Clickable startPos = $startPos, endPos = $endPos, text = $tips")
                tipsSpan.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openSearchHelp()
                        }
                    },
                    startPos, endPos,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                Logger2.tag("Span").log(Log.ERROR, "setSpanException : " + e.message)
            }
            try {
                Logger2.tag("Span")
                    .log(Log.INFO, "未搜索到设备提示 ForegroundColor startPos = $startPos, endPos = $endPos, text = $tips")
                tipsSpan.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorIds.highlight
                        )
                    ),
                    startPos,
                    endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                Logger2.tag("Span").log(Log.ERROR, "setSpanException : " + e.message)
            }
            // append keeps any text already in the view, and LinkMovementMethod is what lets the
            // ClickableSpan receive taps.
            tipsView.append(tipsSpan)
            tipsView.movementMethod = LinkMovementMethod.getInstance()
        }
        mScanDeviceAdapter.setEmptyView(searchEmptyView)

        mAddDeviceBinding.rvDevices.adapter = mScanDeviceAdapter
        // 设备列表末尾添加的提示语处理
        mAddDeviceBinding.tvSearchAgain.let { tipsView ->
            val tips = getString(TabTitleIds.search_again)
            tipsView.setOnLongClickListener {
                true
            }
            // Same pattern as the empty-view tip: the whole text becomes a link that calls
            // startScan, and the view starts hidden until scan results arrive.
            val startPos = 0
            val endPos = tips.length
            val addTargetSpan = SpannableString(tips)
            try {
                Logger2.tag("Span")
                    .log(Log.INFO, "重新搜索 Clickable startPos = $startPos, endPos = $endPos, notFoundTarget = $tips")
                addTargetSpan.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startScan()
                    }
                },
                    startPos, endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                Logger2.tag("Span").log(Log.ERROR, "setSpanException : " + e.message)
            }
            try {
                Logger2.tag("Span")
                    .log(Log.INFO, "重新搜索 ForegroundColor startPos = $startPos, endPos = $endPos, notFoundTarget = $tips")
                addTargetSpan.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorIds.highlight
                        )
                    ),
                    startPos,
                    endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                Logger2.tag("Span").log(Log.ERROR, "setSpanException : " + e.message)
            }
            tipsView.append(addTargetSpan)
            tipsView.movementMethod = LinkMovementMethod.getInstance()
            tipsView.visibility = View.GONE
        }
        // The tip is empty while Bluetooth is on, and the scanning observer fills in the searching
        // text once a scan starts.
        tvSearchTips.text =
            if (BluetoothUtil.isBluetoothEnable()) "" else getString(TabTitleIds.bluetooth_disabled)


        viewModel?.let {
            // Bluetooth off clears the list and stops the animation, while Bluetooth on with no
            // scan running calls onPermissionChecked(false), which scans only because Bluetooth is
            // now enabled.
            it.btEnabledData?.observe(viewLifecycleOwner) { value ->
                value?.let { bluetoothState ->
                    if (!bluetoothState) {
                        tvSearchTips.text = getString(TabTitleIds.bluetooth_disabled)
                        updateSearchAnimation(false)
                        clearDeviceList()
                    } else if (viewModel?.isScanning2() == false) {
                        onPermissionChecked(false)
                    }
                }
            }
            it.scanningData?.observe(viewLifecycleOwner) { value ->
                value?.let { scanning ->
                    updateSearchAnimation(scanning)
                    // A new scan clears old results and records its start time for the stop branch
                    // below.
                    if (scanning) {
                        tvSearchTips.text = getString(TabTitleIds.searching_device)
                        clearDeviceList()
                        lastSearchStartTime = Calendar.getInstance().timeInMillis
                    } else if (lastSearchStartTime > 0) {
                        // On stop with an empty list, a scan longer than 5000 ms shows the
                        // no-device dialog and a shorter one is retried at once. For example, a
                        // scan started at 10000 and stopped at 13000 retries, while one stopped at
                        // 16000 shows the dialog. Resetting to 0 afterwards makes repeated stop
                        // events do nothing.
                        if (mScanDeviceAdapter.data.isEmpty()) {
                            if (Calendar.getInstance().timeInMillis - lastSearchStartTime > 5000) {
                                showFindDeviceTip()
                            } else {
                                onPermissionChecked(false)
                            }
                        }
                        lastSearchStartTime = 0
                    }
                }
            }
            // Each result list replaces the adapter contents, and the search-again link is shown
            // once the list is non-empty, with only clearDeviceList hiding it again.
            it.scanDevicesData?.observe(viewLifecycleOwner) { value ->
                mScanDeviceAdapter.setList(value)

                if (mScanDeviceAdapter.data.isNotEmpty() && mAddDeviceBinding.tvSearchAgain.visibility != View.VISIBLE) {
                    mAddDeviceBinding.tvSearchAgain.visibility = View.VISIBLE
                }
            }

            it.connectionData?.observe(viewLifecycleOwner) { value ->
                value ?: return@observe
                // Only OK and Connecting map to their own states, and every other appConnection
                // value counts as Disconnected for the adapter.
                val status = when (value.appConnection) {
                    ConnectState.OK -> ConnectionStatus.Connected
                    ConnectState.Connecting -> ConnectionStatus.Connecting
                    else -> ConnectionStatus.Disconnected
                }

                updateDeviceStatus(value.device, status)

                // While connecting, a single LoadingDialog is reused and shown only if it is not
                // already showing, and any other state dismisses and drops it, then restarts
                // scanning.
                if (value.appConnection == ConnectState.Connecting) {
                    (loadingDialog ?: LoadingDialog().also { dialog ->
                        loadingDialog = dialog
                    })?.let { dialog ->
                        if (!dialog.isShow) {
                            dialog.show(
                                childFragmentManager,
                                LoadingDialog::class.java.simpleName
                            )
                        }
                    }
                } else {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss raises after
                    // the fragment's state has been saved.
                    loadingDialog?.dismissAllowingStateLoss()
                    loadingDialog = null
                    onPermissionChecked(false)
                }
            }
        }

        startScan()
    }

    /**
     * With Bluetooth on, any running scan is stopped and a new one started, and a false result
     * from isScanningStart shows the failure text, stops the animation and clears the list. With
     * Bluetooth off, only a granted call sends the NewWear.scanDevice request, whose callback
     * re-enters here with false, so it then scans only if Bluetooth has come on.
     */
    override fun onPermissionChecked(granted: Boolean) {
        if (BluetoothUtil.isBluetoothEnable()) {
            viewModel?.stopScan()
            val scanResult =
                viewModel?.isScanningStart() == true
            Logger2.tag("ConnectManager").log(Log.ERROR, "AddDevice scanResult = $scanResult")
            if (!scanResult) {
                tvSearchTips.text = getString(TabTitleIds.scan_start_failed)
                updateSearchAnimation(false)
                clearDeviceList()
            }
        } else if (granted) {
            RequestCenter.getInstance().getHandler().request("NewWear.scanDevice", getRequestCallback())
        }
    }

    /** Searching starts after the Bluetooth and location permissions are checked. */
    fun startScan() = requestBluetoothPermissions()

    /** Once Bluetooth is on, the search starts. */
    fun getRequestCallback() = Runnable { onPermissionChecked(false) }

    /**
     * Help dialog opened from the empty-view tip link, and its single button just dismisses it.
     */
    fun openSearchHelp() {
        TipDialog.newBuilder("search_help_dialog").content(getString(R.string.search_help))
            .rightText(getString(R.string.got_it)).rightClick { _, dialog -> dialog.dismiss() }
            .build().show(childFragmentManager, "search_help_dialog")
    }

    /**
     * Starting is a no-op while the animation already runs, and stopping also resets to frame 0 so
     * the idle view shows the first frame.
     */
    fun updateSearchAnimation(start: Boolean) {
        if (!isViewAvailable()) {
            return
        }
        searchAnimation?.let {
            if (start) {
                if (!it.isRunning) {
                    it.start()
                }
            } else if (it.isRunning) {
                it.stop()
                it.selectDrawable(0)
            }
        }
    }

    /**
     * Replacing the data with a new empty list brings the empty view back and hides the
     * search-again link.
     */
    fun clearDeviceList() {
        if (!isViewAvailable()) {
            return
        }
        mScanDeviceAdapter.setNewInstance(arrayListOf())
        mAddDeviceBinding.tvSearchAgain.visibility = View.GONE
    }

    /**
     * Passes the new state to the adapter for the matching device, and is ignored once the view is
     * gone.
     */
    fun updateDeviceStatus(device: BluetoothDevice?, status: ConnectionStatus) {
        if (!isViewAvailable()) {
            return
        }
        mScanDeviceAdapter.updateConnectStatus(device, status)
    }

    /**
     * Builds the dialog on first use and caches it, and the isAdded/isShow check keeps repeated
     * empty scans from showing it twice. It cannot be cancelled, so the user must pick retry,
     * which drops the cache and rescans, or exit, which drops it and finishes the activity.
     */
    fun showFindDeviceTip() {
        if (!isViewAvailable()) {
            return
        }
        var dialog = findDeviceTipDialog
        if (dialog == null) {
            dialog = TipDialog.newBuilder("find_0_device_tip_dialog")
                .widthRate(0.8f)
                .cancelable(false)
                .content(getString(TabTitleIds.no_device_found))
                .contentColor(ContextCompat.getColor(requireContext(), ColorIds.dialog_content))
                .leftText(getString(TabTitleIds.retry))
                .leftTextColor(ContextCompat.getColor(requireContext(), ColorIds.dialog_button))
                .leftClick { _, dialog ->
                    dialog.dismiss()
                    findDeviceTipDialog = null
                    startScan()
                }
                .rightText(getString(TabTitleIds.exit))
                .rightTextColor(ContextCompat.getColor(requireContext(), ColorIds.dialog_button))
                .rightClick { _, dialog ->
                    dialog.dismiss()
                    findDeviceTipDialog = null
                    activity?.finish()
                }
                .build()
            findDeviceTipDialog = dialog
        }
        if (!dialog.isAdded && !dialog.isShow) {
            dialog.show(childFragmentManager, "find_0_device_tip_dialog")
        }
    }
}
