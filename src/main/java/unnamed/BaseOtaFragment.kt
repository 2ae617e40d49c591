/*
 * Base fragment for an OTA upgrade screen: it reads sn, mac and ota_flag from the arguments,
 * resolves the device record, and builds an OtaViewModel for that device. The battery level gates
 * progress: enough battery either shows the upgrade description dialog or asks the view model to
 * prepare, and low battery shows a blocking dialog. Subclasses get each prepare step through
 * onPrepareStep and the user's confirmed start through onOtaStart, then call handleOtaStop, which
 * turns the stop result into a result dialog. Each dialog is cached in a field, so repeated calls
 * reuse one instance until it is dismissed.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * 抽象出OTA升级的处理逻辑。
 *
 */
abstract class BaseOtaFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; onDestroyView also reads it, so touching it before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OtaViewModel
    /**
     * Looked up by sn first, then by mac; stays null when neither matches, and then reconnecting
     * and removing the device are skipped.
     */
    private var selectedRecord: MiviRaDeviceRecord? = null
    private var otaFlag: OtaFlag? = null
    /**
     * The four dialog fields cache the dialog that is showing; the matching dismiss method or
     * button handler resets the field to null so the next show builds a new dialog.
     */
    private var upgradeDescDialog: UpgradeDescDialog? = null
    private var resultDialog: ResultDialog? = null
    private var exitDialog: TipDialog? = null
    private var lowBatteryDialog: TipDialog? = null
    /**
     * Comes from the arguments, or from the resolved record's device when the argument is empty.
     */
    var sn: String = ""
        private set
    var mac: String = ""
        private set

    /**
     * Observers added with observeForever are not tied to any lifecycle, so they must be removed
     * here or they keep firing after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.prepareState.removeObserver(prepareObserver)
        viewModel.otaInitState.removeObserver(otaInitObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            sn = it.getString("sn") ?: ""
            mac = it.getString("mac") ?: ""
            // Falls back to Normal when the argument is absent.
            val otaMode = it.getInt("ota_flag", OtaFlag.Normal.value)
            otaFlag = OtaFlag.fromValue(otaMode)
            selectedRecord = MiviRaDeviceManager.findRecordByKey(sn) ?: MiviRaDeviceManager.findRecord(mac)
            // Runs after the record lookup, so a missing sn can be taken from the record found by
            // mac.
            if (sn.isEmpty()) sn = selectedRecord?.device?.sn ?: ""
        }
        OtaLog.logger.log(Log.INFO, "对手表[$sn][$mac]=$selectedRecord 进行升级, otaFlag = $otaFlag")
        // Runs after sn and mac are final, because the factory captures them when it builds the
        // view model.
        viewModel = ViewModelProvider(this, OtaViewModel.Factory(sn, mac)).get(OtaViewModel::class.java)
        // The flag is pushed before the observers attach, so otaInitObserver reads the current
        // flag.
        viewModel.updateOtaFlag(otaFlag)
        viewModel.prepareState.observeForever(prepareObserver)
        viewModel.otaInitState.observeForever(otaInitObserver)

        // The battery observer uses viewLifecycleOwner, unlike the two forever observers.
        viewModel.batteryLevel.observe(viewLifecycleOwner, { battery ->
            when {
                battery == null -> {}
                // A battery of -1 is treated like enough battery. For example, 45 or -1 continues
                // and 29 shows the low-battery dialog.
                battery == -1 || battery >= 30 -> {
                    // If preparing has already reached UpgradeAvailable, the dialog is shown again
                    // instead of preparing a second time.
                    val prepareState = viewModel.prepareState.value as? OtaProgressState
                    if (prepareState is OtaProgressState.UpgradeAvailable) {
                        showUpgradeDialog(prepareState)
                    } else {
                        viewModel.prepareOta()
                    }
                }
                else -> {
                    showLowBatteryDialog()
                }
            }
        })
    }

    private val prepareObserver = LiveDataObserver<OtaProgressState> { prepareState ->
        onPrepareStep(prepareState)
    }

    /**
     * The flag is reset to Normal before prepareOta, so a later true emission does not start
     * preparing again.
     */
    private val otaInitObserver = LiveDataObserver<Boolean> {
        if (it) {
            val mOtaFlag = viewModel.currentOtaFlag
            OtaLog.logger.log(Log.INFO, "mOtaInitMLD ===>  mOtaFlag : $mOtaFlag")
            if (mOtaFlag != null && mOtaFlag != OtaFlag.Normal) {
                //设置标记
                viewModel.updateOtaFlag(OtaFlag.Normal)
                OtaLog.logger.log(Log.WARN, "otaInitObserver, enter otaPrepare")
                viewModel.prepareOta()
            }
        }
    }

    abstract fun onPrepareStep(prepareState: OtaProgressState)

    abstract fun onOtaStart()

    /**
     * The exit dialog is cached, so a second call shows the first dialog's content even if otaType
     * differs.
     */
    fun showExitDialog(otaType: OtaFlag) {
        if (!isReady()) return
        val title = getString(ResourceIds.tipsTitle)
        val content = if (otaType == OtaFlag.Firmware) {
            getString(ResourceIds.firmwareExitTips)
        } else {
            getString(ResourceIds.upgradeExitTips)
        }
        //强制退出
        val tag = "showExitMandatoryUpgradeDialog_${otaFlag}"
        val dialog = exitDialog ?: TipDialog.newBuilder(tag)
            .setTitle(title)
            .setContent(content)
            .setCancelable(false)
            .setLeftText(getString(ResourceIds.exitUpgrade))
            .setLeftTextColor(resources.getColor(ColorIds.leftButtonText))
            .setLeftClickListener { _, tipDialog ->
                tipDialog.dismiss()
                // Leaving resets the OTA for otaTarget, clears the cache and finishes the
                // activity.
                viewModel.resetOta(viewModel.otaTarget)
                exitDialog = null
                activity?.finish()
            }
            .setRightText(getString(ResourceIds.continueUpgrade))
            .setRightTextColor(resources.getColor(ColorIds.rightButtonText))
            .setRightClickListener { _, tipDialog ->
                tipDialog.dismiss()
                exitDialog = null
            }
            .build()
        this.exitDialog = dialog
        // This check stops the same fragment from being shown twice.
        if (!dialog.isAdded && !dialog.isShow) {
            dialog.show(childFragmentManager, tag)
        }
    }

    /**
     * The 30 put into the message matches the threshold checked in the battery observer; the only
     * button finishes the activity.
     */
    fun showLowBatteryDialog() {
        if (!isReady()) return
        val tag = "tips_low_battery"
        val dialog = lowBatteryDialog ?: TipDialog
            .newBuilder(tag)
            .setTitle(getString(ResourceIds.tipsTitle))
            .setContent(
                getString(
                    ResourceIds.lowBatteryTips,
                    30
                )
            )
            .setCancelable(false)
            .setLeftText(getString(ResourceIds.gotIt))
            .setLeftTextColor(resources.getColor(ColorIds.leftButtonText))
            .setLeftClickListener { _, tipDialog ->
                tipDialog.dismiss()
                lowBatteryDialog = null
                activity?.finish()
            }
            .build()
        lowBatteryDialog = dialog
        if (!dialog.isAdded && !dialog.isShow) {
            dialog.show(childFragmentManager, tag)
        }
    }

    /**
     * otaType receives the drawable id chosen in handleOtaStop and is passed to setImgId.
     */
    fun showResultDialog(stopDesc: Result, otaType: Int, errorMsg: String, errorCode: Int, afterNeedReconnect: Boolean){
        if(!isReady()) return
        // The listener is set only when the dialog is first built, so it keeps the arguments from
        // that first call.
        val resultDialog: ResultDialog? = this.resultDialog ?:  ResultDialog.Builder()
            .setCancel(false)
            .setResultCode(stopDesc.code)
            .setImgId(otaType)
            .setResult(errorMsg)
            .setBtnText(getString(ResourceIds.resultConfirm))
            .create()
            .also {
                // On confirm, the dialog is dismissed. For a non-success code with a positive
                // errorCode that the view model treats as a device error, the OTA is reset unless
                // errorCode is 16386, and the record is removed when afterNeedReconnect is set.
                // The activity is finished in every case.
                it.setOnResultListener { code ->
                    dismissResultDialog()
                    OtaLog.logger.log(Log.DEBUG, "showResultDialog : stopDesc = $stopDesc, errorCode = $errorCode, afterNeedReconnect = $afterNeedReconnect, selectedRecord = $selectedRecord")
                    if (code != OtaStopCode.Success.value && errorCode > 0) {
                        if (viewModel.isDeviceError(errorCode)) {
                            if (errorCode != 16386) {
                                viewModel.resetOta(viewModel.otaTarget)
                            }
                            selectedRecord?.let { record ->
                                if (afterNeedReconnect) {
                                    OtaLog.logger.log(Log.DEBUG, "OTA升级失败时删除这台设备")
                                    MiviRaDeviceManager.removeDevice(record, RemoveReason("OTA升级失败时删除这台设备"))
                                }
                            }
                        }
                    }
                    requireActivity().finish()
                }
            }
        this.resultDialog = (resultDialog)
        if (resultDialog != null && !resultDialog.isShow) {
            resultDialog.show(childFragmentManager, ResultDialog::class.java.simpleName)
        }
    }

    fun showUpgradeDialog(prepareStep: OtaProgressState.UpgradeAvailable) {
        // Returns without showing anything when the view model has no upgrade config for this
        // step.
        val upgradeBean = viewModel.getUpgradeConfig(prepareStep) ?: return
        val localVersion = upgradeBean.apkVersion
        // The title uses the network or the local resource, depending on the step's source, and
        // takes apkVersion as its argument.
        val title = if (prepareStep.source == UpgradeSource.Network) {
            getString(ResourceIds.networkUpgradeTitle, localVersion)
        } else {
            getString(ResourceIds.localUpgradeTitle, localVersion)
        }
        val remark = upgradeBean.remark
        showUpgradeDescDialog(title, remark)

    }

    /**
     * The dialog and its listener are created once; every call, including one that reuses the
     * dialog, refreshes the title and content.
     */
    fun showUpgradeDescDialog(title: String, content: String) {
        if (!isReady()) return
        var dialog = upgradeDescDialog
        if (dialog == null) {
            dialog = UpgradeDescDialog.Builder()
                .setTitle(title)
                .setContent(content)
                .setLeftText(getString(ResourceIds.upgradeLater))
                .setRightText(getString(ResourceIds.upgradeNow))
                .create()
            upgradeDescDialog = dialog
            dialog.setOnUpgradeDescListener(object :
                UpgradeDescDialog.OnUpgradeDescListener {
                override fun onLeftClick() {
                    dismissUpgradeDescDialog()
                    LogFactory.create("Debug4G").log(Log.DEBUG, "取消固件升级")
                    // "Later" dismisses the dialog and cancels the upgrade in the view model.
                    viewModel.cancelUpgrade()
                }

                override fun onRightClick() {
                    dismissUpgradeDescDialog()
                    // onOtaStart runs before prepareOta, so the subclass can update its UI before
                    // preparing begins.
                    onOtaStart()
                    viewModel.prepareOta()
                }
            })
        }
        // Without this, a reused dialog would keep the text from the call that created it.
        dialog.updateView(dialog.builder.setTitle(title).setContent(content))
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, UpgradeDescDialog::class.java.simpleName)
        }
    }

    fun setKeepScreenOn(value: Boolean) {
        // requireActivity throws when the fragment is not attached.
        val window = requireActivity().window
        if (value) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun dismissExitDialog() {
        // When isReady() is false, nothing is dismissed and the cached dialog stays in its field;
        // the other dismiss methods behave the same way.
        if (!isReady()) return
        exitDialog?.let {
            if (it.isShow) it.dismiss()
        }
        this.exitDialog = null
    }

    fun dismissResultDialog() {
        if (!isReady()) return
        resultDialog?.let {
            if (it.isShow) it.dismiss()
        }
        this.resultDialog = null
    }

    fun dismissUpgradeDescDialog() {
        if (!isReady()) return
        upgradeDescDialog?.let {
            if (it.isShow) it.dismiss()
        }
        this.upgradeDescDialog = null
    }

    fun disconnectDevice() {
        // The SDK callback is told the device disconnected, then a connect is started on the
        // record, if one was found.
        SdkCore.getInstance().deviceCallback.onDeviceDisconnected()
        selectedRecord?.let {
            MiviRaDeviceManager.connectDevice(it, null)
        }
    }

    /**
     * The defaults are the failure icon, the failure text and errorCode 0. For example,
     * Failure(errCode = 5, errMsg = "") keeps the default text and passes 5 on.
     */
    fun handleOtaStop(otaStop: OtaProgressState.Stopped) {
        var successResId = DrawableIds.icUpgradeFailed
        var errorMsg: String = getString(ResourceIds.upgradeFailed)
        var errorCode = 0
        when (val stopDesc = otaStop.stopDesc) {
            // Result.Loading is handled as success: it sets the success text and icon and
            // disconnects the device.
            Result.Loading -> {
                errorMsg = getString(ResourceIds.upgradeSucceeded)
                successResId = DrawableIds.icUpgradeSucceeded
                disconnectDevice()
            }
            Result.Pending -> {
                errorMsg = getString(ResourceIds.upgradeStopped)
            }
            is Result.Failure -> {
                errorCode = stopDesc.errCode
                errorMsg = stopDesc.errMsg?.takeIf { it.isNotEmpty() } ?: errorMsg
            }
        }
        // The keep-screen-on flag is cleared on every stop path.
        setKeepScreenOn(false)
        val otaType = otaStop.otaType
        var afterNeedReconnect = false
        // Only a FirmwareExtras type can set afterNeedReconnect; every other type leaves it false.
        if (otaType is OtaState.FirmwareExtras) {
            afterNeedReconnect = otaType.afterNeedReconnect
        }
        // The flag goes back to Normal before the result dialog shows.
        viewModel.updateOtaFlag(OtaFlag.Normal)
        showResultDialog(otaStop.stopDesc, successResId, errorMsg, errorCode, afterNeedReconnect)
    }

    companion object OtaFragmentCompanion {

    }
}
