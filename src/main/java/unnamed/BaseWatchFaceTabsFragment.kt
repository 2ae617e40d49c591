/*
 * Runs a watch face repository screen: a ViewPager2 of tab fragments that subclasses supply, under
 * a top bar, bound to the device found by the "sn" argument. onCreateView fetches activity-scoped
 * view models and gives them three listener objects. onViewCreated then loads the device record
 * and face repository and observes install requests, free space and space changes. Face taps and
 * DIY actions go through installFace or replaceFace, which check network, face count against the
 * device limit and free space. Both end in performInstall, which opens the confirm dialog only
 * while Bluetooth is connected.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.face.WatchFace
import kotlinx.coroutines.launch

/**
 * Subclasses extend this with concrete tabs and an optional callback; the fields below are filled
 * in onCreateView and onViewCreated, so members that read them must not run earlier.
 */
abstract class BaseWatchFaceTabsFragment : BaseFragment() {

    /**
     * Inflated in onCreateView and read by the listeners that update the top bar or free space
     * text, so those listeners assume the view exists.
     */
    lateinit var binding: FragmentWatchFaceListBinding

    /**
     * Each entry is returned as-is by the pager adapter for its index and also supplies the tab
     * title, so the array order fixes both page order and tab labels.
     */
    abstract val tabs: Array<WatchFaceTabFragment>

    /**
     * When null, faces go through the default install path and page changes toggle the top bar
     * edit button.
     */
    abstract val actionListener: ActionCallback?

    lateinit var sn: String

    /**
     * All three view models come from the activity's ViewModelProvider, so they are shared with
     * any other fragment hosted by the same activity.
     */
    lateinit var viewModel: WatchFaceListViewModel
    lateinit var helperViewModel: WatchFaceHelperViewModel
    lateinit var deviceViewModel: DeviceViewModel

    /**
     * Stays 0 until an "sn" argument arrives; with 0, installFace never takes its direct-install
     * branch because no count is below it. sn is likewise set only from that argument, and
     * replaceFace and supportsCustomWatchFace read it, which throws if it was never set.
     */
    private var maxFaceCount: Int = 0

    /**
     * Receives face taps from the view model; onSelectFace returns quietly when there is no
     * current record, no repository or no face with that uuid.
     */
    private val faceSelectListener = object : OnItemClickListener2 {
        override fun onSelectFace(uuid: String) {
            val record =
                viewModel.currentRecord().value ?: return
            val manager =
                viewModel.faceRepo() ?: return
            val face =
                manager.findFace(uuid) ?: return
            WatchFaceLog.logger.log(Log.DEBUG, "选中表盘 : $face")

            // Status 1 lets the ActionCallback take the face first and otherwise starts
            // installFace, 2 switches the watch to the face's file path through the view model,
            // and 3 does nothing.
            when (face.localStatus) {
                1 -> {
                    // 此表盘当前未安装, 则先下载后安装
                    WatchFaceLog.logger.log(Log.DEBUG, "此表盘当前未安装, 先下载后安装")
                    // interceptFace must return true to stop the default install; a null listener
                    // or a false result both fall through to installFace.
                    if (actionListener?.interceptFace(face) != true) {
                        installFace(face)
                    }
                }
                2 -> {
                    // 此表盘当前已安装在手表上, 直接切换
                    WatchFaceLog.logger.log(Log.DEBUG, "此表盘当前已安装在手表上, 直接切换")
                    viewModel.switchWatchFace(record, face, face.watchFile.path)
                }
                3 -> {
                    // 此表盘当前已选中, 不用切换
                    WatchFaceLog.logger.log(Log.DEBUG, "此表盘当前已选中, 不用切换")
                }
                else -> Unit
            }
        }

        // Unlike onSelectFace this needs no device record; a uuid not found in the repository is
        // logged with a null name and opens nothing.
        override fun onFaceClicked(uuid: String) {
            val face =
                viewModel.faceRepo()?.findFace(uuid)
            WatchFaceManager.logger.log(Log.DEBUG, "点击表盘 ${face?.name}")
            if (face != null) {
                openFaceDetail(face)
            }
        }
    }

    /**
     * Handles edit-mode messages from the view model: onText is the delete request for one face
     * and onResult updates the top bar button label.
     */
    private val faceActionListener = object : MessageListener {
        override fun onText(uuid: String) {
            val data =
                viewModel.faceRepo()?.repoData()?.value ?: return
            val localList = data.localList ?: return
            // 删除操作
            if (localList.size <= 1) {
                // At least one local face must stay on the watch, so a list of zero or one faces
                // shows a tip instead of deleting.
                showTopRightToast()
                return
            }
            // The uuid match ignores case, and a face missing from the local list ends the request
            // silently.
            val curFace = localList.find { face ->
                face.uuid?.equals(uuid, ignoreCase = true) == true
            } ?: return

            onFaceChosen(curFace)
        }

        override fun onResult(success: Boolean, bean: String?) {
            // A successful result shows the done label; any other result returns the button to the
            // edit label.
            binding.topbar.tvTopbarRight.setText(if (success) R.string.done else R.string.edit)
        }

        fun onFaceChosen(watchFace: WatchFace) {
            launchInstallDialog(watchFace)
        }

        fun showTopRightToast() {
            ToastHelper.showTip(requireContext(), R.string.at_least_keep_one_watch)
        }

        // Opens DeleteWatchFaceDialog for the chosen face with the current record, but only while
        // Bluetooth reports that record's device as connected; otherwise a warning toast is shown
        // and nothing opens.
        private fun launchInstallDialog(key: WatchFace) {
            val record =
                viewModel.currentRecord().value ?: return
            if (!BluetoothManager.getInstance().isConnected(record.connectedDev)) {
                ToastHelper.showWarning(requireContext(), R.string.bt_disconnected)
                return
            }
            val fragment = DeleteWatchFaceDialog().apply {
                arguments =
                    Bundle().apply {
                        putBoolean("key_enable", true)
                        putParcelable("key_device_record", record)
                        putParcelable("key_watch_face", key)
                    }
            }
            // The dialog belongs to childFragmentManager, so it is tied to this fragment and
            // tagged by the dialog class's canonical name.
            fragment.show(childFragmentManager, DeleteWatchFaceDialog::class.java.canonicalName)
        }
    }

    /**
     * A restore is passed straight back to the view model, while an execute chooses between the
     * confirm dialog and the normal install path.
     */
    private val diyListener = object : DiyListener {
        override fun onRestoreDiy(watchFace: WatchFace) {
            LogFactory.forTag("DIY")
                .log(Log.DEBUG, "恢复DIY操作 : $watchFace")
            viewModel.restoreDiyFace(watchFace)
        }

        override fun onExecuteDiy(watchFace: WatchFace) {
            LogFactory.forTag("DIY")
                .log(Log.DEBUG, "执行DIY操作 : $watchFace")

            // A status accepted by CodecChecker.isValidType skips the network and count checks of
            // installFace and goes straight to the confirm dialog with nothing replaced; any other
            // status gets the same intercept-then-install handling as an uninstalled face.
            if (CodecRegistry.CodecChecker.isValidType(watchFace.localStatus)) {
                performInstall(watchFace, null)
            } else if (actionListener?.interceptFace(watchFace) != true) {
                installFace(watchFace)
            }
        }
    }

    /**
     * Fires on every connection change; the dialog shows only on a disconnect that matches the
     * current record, or on any disconnect while no record is set yet.
     */
    private val connectionObserver: Observer<DeviceConnectionState> =
        Observer { connectionState ->
            val curDevice = viewModel.currentRecord().value
            if ((curDevice == null || connectionState.record == curDevice) &&
                connectionState.btConnection == BtConnectionState.Disconnected
            ) {
                showBtDisconnectedDialog2(activity)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentWatchFaceListBinding.inflate(
            inflater,
            container,
            false
        )
        // Paired with setDataSyncing(false) in onDestroyView, so the flag stays true for as long
        // as this view exists.
        DataSyncManager.setDataSyncing(true)
        viewModel = ViewModelProvider(requireActivity()).get(WatchFaceListViewModel::class.java)
        helperViewModel =
            ViewModelProvider(requireActivity()).get(WatchFaceHelperViewModel::class.java)
        deviceViewModel =
            ViewModelProvider(requireActivity()).get(DeviceViewModel::class.java)
        // The three listener objects are handed to the shared view model here, before
        // onViewCreated sets the device and loads faces.
        viewModel.setFaceSelectListener(faceSelectListener)
        viewModel.setFaceActionListener(faceActionListener)
        viewModel.setDiyListener(diyListener)

        RecyclerViewUtils.configure(binding.viewPager)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // connectionObserver is added with observeForever, which has no lifecycle owner, so it
        // must be removed here by hand or the shared view model keeps a reference to this
        // fragment.
        deviceViewModel.connectionState().removeObserver(connectionObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataSyncManager.setDataSyncing(false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        binding.topbar.run {
            tvTopbarTitle.text = getString(R.string.face_warehouse)
            ivTopbarLeft.setOnClickListener {
                activity?.finish()
            }
            with(tvTopbarRight) {
                visibility = View.VISIBLE
                setText(R.string.edit)
                setTextColor(Color.BLACK)
                setOnClickListener {
                    // Toggles edit mode: null or false becomes true and true becomes false,
                    // because only an exact TRUE counts as on.
                    viewModel.editMode().value =
                        viewModel.editMode().value != java.lang.Boolean.TRUE
                }
            }
        }
        // All setup below runs only when an "sn" argument is present; without it the pager has no
        // adapter, no observers are added and sn stays unset.
        arguments?.getString("sn")?.also { notNull ->
            sn = notNull
            // The face limit is looked up by serial number and mirrored into the view model, so
            // observers of maxFaceCount see the same value this fragment uses.
            maxFaceCount =
                WatchFaceManager.getFaceLimit(
                    sn
                )
            viewModel.maxFaceCount().value =
                maxFaceCount
            // A serial number with no matching record also skips the rest, leaving maxFaceCount
            // set but no repository or pager content.
            MiviRaDeviceManager.findRecordByKey(sn)?.also { dev ->
                WatchFaceManager.logger.log(Log.DEBUG, "表盘仓库页面 : sn = $sn, maxFaceCount = ${viewModel.maxFaceCount().value}, record = $dev")
                viewModel.setDeviceRecord(dev)
                // The same repository instance is given to the view model, loaded, and watched
                // below for space changes.
                val manager = WatchFaceManager.getOrCreateRepo(dev)
                viewModel.setFaceRepo(manager)
                viewModel.setPageName("表盘仓库")
                viewModel.initRecord(dev)
                viewModel.loadFaces(manager)
                binding.viewPager.run {
                    adapter = object : TabFragmentAdapter(this@BaseWatchFaceTabsFragment) {
                        override fun createFragment(position: Int): Fragment {
                            return tabs[position]
                        }

                        override fun getItemCount(): Int {
                            return tabs.size
                        }
                    }
                    // An actionListener that returns true takes over the page change; otherwise
                    // the edit button shows only on page 0, so switching to page 1 hides it while
                    // INVISIBLE keeps its space in the layout.
                    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            if (actionListener?.onPageSelected(position) != true) {
                                binding.topbar.tvTopbarRight.visibility =
                                    if (position == 0) View.VISIBLE else View.INVISIBLE
                            }
                        }
                    })
                }
                // Called after the adapter is set, because TabLayoutMediator.attach fails on a
                // ViewPager2 that has no adapter.
                setupTabLayout()
                // observeForever keeps delivering even after the view is gone; onDestroy removes
                // it.
                deviceViewModel.connectionState()
                    .observeForever(connectionObserver)

                // Null requests are skipped, which is why the handlers reset the request to null
                // once they have consumed it.
                helperViewModel.installRequest().observe(
                    viewLifecycleOwner
                ) { result ->
                    if (result != null) {
                        handleInstallResult(result)
                    }
                }

                viewModel.freeSpace().observe(
                    viewLifecycleOwner
                ) { freeSpace ->
                    val context = context ?: return@observe
                    // Integer division by 1024 drops the remainder, so a value of 5000 is shown as
                    // "4".
                    val suffix = (freeSpace / 1024).toString()
                    val tip = context.getString(R.string.watch_free_space, suffix)
                    WatchFaceManager.logger.log(Log.ERROR, tip)
                    binding.tvFreeSpace.text = tip
                }

                manager.spaceChanged().observe(
                    viewLifecycleOwner
                ) { space ->
                    WatchFaceManager.logger.log(Log.ERROR, "需要更新手表剩余空间 : $space")
                    viewModel.refreshFreeSpace()
                }
            }
        }
    }

    /**
     * Open so subclasses can change the tab labels; autoRefresh true re-creates tabs when the
     * adapter's data changes, and each label comes from the tab fragment at the same index.
     */
    open fun setupTabLayout() {
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            true
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabs[position].getTabTitle()
        }.attach()
    }

    /**
     * Default hook for each non-null install request; subclasses can override it to handle
     * requests differently.
     */
    open fun handleInstallResult(result: Pair<out WatchFace, String>?) {
        handleInstallRequest(result)
    }

    /**
     * Default install path: it needs network and a face repository, then compares the local face
     * count with maxFaceCount.
     */
    private fun installFace(
        face: WatchFace
    ) {
        if (!NetworkState.getInstance().isAvailable()) {
            ToastHelper.showWarning(requireContext(), R.string.network_unavailable)
            return
        }
        val manager =
            viewModel.faceRepo() ?: return
        val faceCounter = manager.currentData().localList.size
        // With maxFaceCount 3: 2 local faces go straight to the confirm dialog, 3 faces open the
        // selection dialog to pick one to replace, and 4 faces show the exceeded tip. With
        // maxFaceCount 1 and one face, the single-face tip is shown instead.
        if (faceCounter < maxFaceCount) {
            performInstall(face, null)
        } else if (faceCounter == 1) {
            showSingleFaceFailedDialog()
        } else {
            if (!checkFaceCountExceeded(faceCounter)) {
                val dialog =
                    WatchFaceSelectDialog()
                        .apply {
                            isCancelable = true
                            currentWatchFace = face
                            // minimumCount receives the face limit, and the list passed in is the
                            // repository's current local faces.
                            minimumCount = maxFaceCount
                            watchFaces = manager.currentData().localList
                            callback =
                                object : WatchFaceSelectDialog.OnFaceSelectedListener {
                                    override fun onFaceSelected(
                                        toInstall: WatchFace,
                                        toReplace: WatchFace?
                                    ) {
                                        WatchFaceLog.logger.log(
                                            Log.DEBUG,
                                            "执行${if (toReplace == null) "安装" else "替换"}操作, 安装表盘 : $toInstall, 替换表盘 : $toReplace"
                                        )
                                        // The choice goes on through performInstall, so it still
                                        // needs a Bluetooth connection before anything is
                                        // installed.
                                        performInstall(toInstall, toReplace)
                                    }
                                }
                        }
                dialog.show(
                    childFragmentManager,
                    WatchFaceSelectDialog::class.java.canonicalName
                )
            }
        }
    }

    /**
     * Shows the tip only when the count is strictly above the limit, and returns that same flag; a
     * count equal to the limit returns false with no dialog.
     */
    private fun checkFaceCountExceeded(current: Int): Boolean {
        val exceeded = current > maxFaceCount
        if (exceeded) {
            val color = ContextCompat.getColor(requireContext(), R.color.dialog_button_text)
            val dialog = TipDialog.TipBuilder("replace_watch_face_failed_tip_dialog")
                .setTitle(requireActivity().resources.getString(R.string.tip))
                .setMessage(
                    requireActivity().resources.getString(
                        R.string.replace_watch_face_failed_tip_3,
                        maxFaceCount,
                        current
                    )
                )
                .setWidthRatio(0.85f)
                .setCancelable2(true)
                .setButton1Color(color)
                .setButton1Text(requireActivity().resources.getString(R.string.action_ok))
                .setButton1Listener { _, dialogInterface ->
                    dialogInterface.dismiss()
                }
                .build()
            // The tip is shown only when this freshly built dialog reports that it is not already
            // showing.
            if (!dialog.isShow) {
                dialog.show(
                    parentFragmentManager,
                    "replace_watch_face_failed_tip_dialog"
                )
            }
        }
        return exceeded
    }

    /**
     * Turns a pending install request into a selection dialog that carries the request's tip text,
     * after checking for network and for more than one local face.
     */
    open fun handleInstallRequest(result: Pair<out WatchFace, String>?) {
        result?.also { pair ->
            pair.first?.also { newFace ->
                val tips = pair.second ?: ""
                if (!NetworkState.getInstance().isAvailable()) {
                    ToastHelper.showWarning(requireContext(), R.string.network_unavailable)
                    // Each of these exits resets the request to null so the same request is not
                    // handled again; a missing repository returns without resetting.
                    helperViewModel.setInstallRequest(null, null)
                    return
                }
                val manager =
                    viewModel.faceRepo() ?: return
                if (manager.currentData().localList.size <= 1) {
                    showInstallFailedDialog()
                    helperViewModel.setInstallRequest(null, null)
                    return
                }
                val dialog = WatchFaceSelectDialog().apply {
                    isCancelable = true
                    // Unlike installFace, this dialog gets tipState 2 and the request's text as
                    // emptyTip, which is an empty string when the request has none.
                    tipState = 2
                    emptyTip = tips
                    currentWatchFace = newFace
                    minimumCount = maxFaceCount
                    watchFaces = manager.currentData().localList
                    callback = object : WatchFaceSelectDialog.OnFaceSelectedListener {
                        override fun onFaceSelected(toInstall: WatchFace, toReplace: WatchFace?) {
                            WatchFaceLog.logger.log(
                                Log.DEBUG,
                                "执行${if (toReplace == null) "安装" else "替换"}操作, 安装表盘 : $toInstall, 替换表盘 : $toReplace"
                            )
                            performInstall(toInstall, toReplace)
                        }
                    }
                }
                dialog.show(
                    childFragmentManager,
                    WatchFaceSelectDialog::class.java.canonicalName
                )
                helperViewModel.setInstallRequest(
                    null,
                    null
                )
            }
        }
    }

    /**
     * Single entry point for installs and replacements; it only opens the confirm dialog, which
     * does the rest.
     */
    fun performInstall(newWatchFace: WatchFace, replaceWatchFace: WatchFace?) {
        showInstallConfirmDialog(newWatchFace, replaceWatchFace)
    }

    private fun showInstallConfirmDialog(
        newWatchFace: WatchFace,
        replaceWatchFace: WatchFace?
    ) {
        val record =
            viewModel.currentRecord().value ?: return
        // Like the delete dialog, this needs a device record and a live Bluetooth connection;
        // otherwise only a warning toast is shown.
        if (!BluetoothManager.getInstance().isConnected(record.connectedDev)) {
            ToastHelper.showWarning(requireContext(), R.string.bt_disconnected)
            return
        }
        val fragment = InstallWatchFaceFragment().apply {
            arguments = Bundle().apply {
                putBoolean("key_enable", true)
                putParcelable("key_device_record", record)
                putString("key_new_face_uuid", newWatchFace.uuid)
                // An empty string for the old uuid means nothing is replaced.
                putString("key_old_face_uuid", replaceWatchFace?.uuid ?: "")
            }
        }
        fragment.show(
            childFragmentManager,
            InstallWatchFaceFragment::class.java.canonicalName
        )
    }

    /**
     * Picks a face to replace automatically when the watch is full, then checks free space before
     * confirming.
     */
    fun replaceFace(watchFace: WatchFace) {
        if (!NetworkState.getInstance().isAvailable()) {
            ToastHelper.showWarning(requireContext(), R.string.network_unavailable)
            return
        }
        val manager =
            viewModel.faceRepo() ?: return

        val faces = manager.currentData().localList

        val curCount = faces.size
        // Faces whose name yields one of this serial number's built-in codes are never chosen for
        // replacement; a null set filters nothing out.
        val reservedCodes = BuiltInFaces.getBuiltInCodes(sn)
        var replaceWatchFace: WatchFace? = null
        if (curCount < maxFaceCount) {
            replaceWatchFace = null
        } else {
            // 用于检索替换的表盘列表
            val list =
                faces.filter {
                    val code = WatchFaceUtils.instance.extractNumber(it.name)
                    !(reservedCodes?.contains(code) ?: false)
                }

            // 检索文件大小最大的表盘进行替换
            replaceWatchFace =
                list.maxByOrNull {
                    // The largest remaining face by fileSize becomes the candidate; for example,
                    // sizes 120, 300 and 80 pick the face of size 300.
                    it.fileSize
                }

            // With only one face the candidate is dropped, which leads to the tip dialog below
            // when that single face already fills the limit.
            if (replaceWatchFace != null && curCount == 1){
                replaceWatchFace = null
            }
        }
        // Reached when the watch is full and no face may be replaced, for example when every face
        // is built-in.
        if (replaceWatchFace == null && curCount >= maxFaceCount) {
            val color = ContextCompat.getColor(requireContext(), R.color.dialog_button_text)
            val dialog = TipDialog.TipBuilder("replace_watch_face_failed_tip_dialog")
                .setTitle(requireActivity().resources.getString(R.string.tip))
                .setMessage(
                    requireActivity().resources.getString(
                        R.string.replace_watch_face_failed_tip,
                        maxFaceCount,
                        curCount
                    )
                )
                .setWidthRatio(0.85f)
                .setCancelable2(true)
                .setButton1Color(color)
                .setButton1Text(requireActivity().resources.getString(R.string.action_ok))
                .setButton1Listener { _, dialogInterface ->
                    dialogInterface.dismiss()
                }
                .build()
            if (!dialog.isShow) {
                dialog.show(
                    parentFragmentManager,
                    "replace_watch_face_failed_tip_dialog"
                )
            }
        } else {
            val operation = if (replaceWatchFace == null) "安装" else "替换"
            // 检查剩余空间
            val oldSize = replaceWatchFace?.fileSize ?: 0L
            val newSize = watchFace.fileSize
            // A replaced face of type 2 skips the free space check and goes straight to the
            // confirm dialog.
            if (replaceWatchFace?.type == 2) {
                WatchFaceLog.logger.log(Log.DEBUG, "被替换的表盘是DIY表盘, 不用判断空间, 直接执行替换流程")
                performInstall(watchFace, replaceWatchFace)
                return
            }
            // Free space is read in a coroutine tied to the fragment's lifecycle, so the read is
            // cancelled if the fragment is destroyed before it ends.
            lifecycleScope.launch {
                try {
                    val freeSpace: Float =
                        viewModel.readFreeSpace().toFloat() / 1024
                    // Space is enough when free space plus the freed face covers the new one: a
                    // read of 204800 gives 200.0, and adding an old face of 50 makes 250, which
                    // fits a new face of 240. With no replacement, oldSize is 0.
                    val spaceOK: Boolean = freeSpace + oldSize >= newSize
                    WatchFaceLog.logger.log(
                        Log.DEBUG,
                        "剩余空间判断(" + spaceOK + "): 手表剩余空间 = " + freeSpace + "K, 旧表盘空间 = " + oldSize + "K, 新表盘空间 = " + newSize + "K"
                    )
                    if (spaceOK) {
                        WatchFaceLog.logger.log(
                            Log.DEBUG,
                            "执行" + operation + "操作, 安装表盘 : " + watchFace + ", 替换表盘 : " + replaceWatchFace
                        )
                        performInstall(watchFace, replaceWatchFace)
                    } else {
                        showInstallFailedDialog()
                    }
                } catch (e: Exception) {
                    // A failed read is only logged; no dialog and no install follow.
                    WatchFaceLog.logger.logThrowable(Log.DEBUG, "读取表盘剩余空间异常", e)
                }
            }
        }
    }

    private fun showSingleFaceFailedDialog() {
        val color = ContextCompat.getColor(requireContext(), R.color.dialog_button_text)
        val dialog = TipDialog.TipBuilder("replace_watch_face_failed_tip_dialog_one")
            .setTitle(requireActivity().resources.getString(R.string.tip))
            .setMessage(
                requireActivity().resources.getString(R.string.replace_watch_face_failed_tip_one)
            )
            .setWidthRatio(0.85f)
            .setCancelable2(true)
            .setButton1Color(color)
            .setButton1Text(requireActivity().resources.getString(R.string.action_ok))
            .setButton1Listener { _, dialogInterface ->
                dialogInterface.dismiss()
            }
            .build()
        if (!dialog.isShow) {
            dialog.show(
                parentFragmentManager,
                "replace_watch_face_failed_tip_dialog_one"
            )
        }
    }

    /**
     * Takes the activity as a parameter and does nothing when it is null or already destroyed.
     */
    private fun showBtDisconnectedDialog2(
        activity: FragmentActivity?
    ) {
        WatchFaceManager.logger.log(Log.INFO, "showBtDisconnectedDialog()")
        if (activity != null && !activity.isDestroyed) {
            val fragment =
                activity.supportFragmentManager.findFragmentByTag("btDisconnected")?.let {
                    SportUtils.instance.tag.log(Log.INFO, "蓝牙连接已断开提示框已在fragment")
                    it as TipDialog
                }
                    ?: run {
                        val color = ContextCompat.getColor(activity, R.color.bt_disconnected_button_text)
                        TipDialog.TipBuilder("btDisconnected")
                            .setTitle(activity.getString(R.string.tip))
                            .setCancelable2(false)
                            .setMessage(activity.getString(R.string.bt_connection_lost_tip))
                            .setButton1Text(activity.getString(R.string.action_ok))
                            .setButton1Color(color)
                            .setButton1Listener { _: View?, dialogInterface: DialogFragment? ->
                                dialogInterface!!.dismiss()
                                activity.finish()
                            }
                            .build()
                    }
            // Shown only when it is neither added nor showing, so repeated disconnect events don't
            // stack dialogs.
            if (!fragment.isAdded && !fragment.isShow) {
                fragment.show(
                    activity.supportFragmentManager,
                    "btDisconnected"
                )
            } else {
                SportUtils.instance.tag.log(Log.INFO, "蓝牙连接已断开提示框已显示")
            }
        }
    }

    open fun showInstallFailedDialog() {
        // Returns quietly when the fragment has no context.
        val context = context ?: return
        val title: String = context.getString(R.string.install_failed_title)
        val dialog = TipDialog.TipBuilder("install_watch_face_failed_tip_dialog")
            .setTitle(title)
            .setMessage(context.getString(R.string.install_failed))
            .setWidthRatio(0.85f)
            .setCancelable2(true)
            .setButton1Color(ContextCompat.getColor(requireContext(), R.color.dialog_button_text))
            .setButton1Text(requireActivity().resources.getString(R.string.action_ok))
            .setButton1Listener { _, dialogInterface ->
                dialogInterface.dismiss()
            }
            .build()
        if (!dialog.isShow) {
            dialog.show(
                parentFragmentManager,
                "install_watch_face_failed_tip_dialog"
            )
        }
    }

    /**
     * Clears the pending request first, then shows a network toast when offline or the install
     * failed dialog otherwise; a null result does nothing.
     */
    open fun handleInstallError(result: Pair<out WatchFace, String>?) {
        result ?: return
        helperViewModel.setInstallRequest(null, null)
        if (!NetworkState.getInstance().isAvailable()) {
            ToastHelper.showWarning(
                requireContext(),
                R.string.network_unavailable
            )
            return
        }
        showInstallFailedDialog()
    }

    /**
     * The face is passed under "key_watch_face", the same key the delete dialog receives it under.
     */
    private fun openFaceDetail(watchFace: WatchFace) {
        ContentActivity.A(
            requireContext(),
            WatchFaceDetailFragment::class.java.canonicalName,
            Bundle().apply {
                putParcelable("key_watch_face", watchFace)
            }
        )
    }

    fun supportsCustomWatchFace(): Boolean {
        // 获取表盘支持信息
        val support = MiviRaDeviceCache.instance.findBySn(sn)
            ?.device
            ?.hasCustomWatchFace
        // Only an explicit 0 means unsupported; a missing cache entry, device or value counts as
        // supported.
        return !(support != null && support == 0)
    }

    /**
     * interceptFace returns true when the subclass has handled the face itself, and onPageSelected
     * returns true when it has handled the top bar for that page.
     */
    interface ActionCallback {
        fun interceptFace(face: WatchFace): Boolean
        fun onPageSelected(position: Int): Boolean
    }
}
