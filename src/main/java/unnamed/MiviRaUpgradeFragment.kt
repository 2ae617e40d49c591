/*
 * Drives a device upgrade screen: it binds device identifiers, observes the title and module
 * version from the shared viewModel, and turns each OtaStep received in onPrepareStep into button
 * text, colors and dialogs. A progress dialog and a resource dialog are created lazily, cached in
 * fields and reused across steps, and they are swapped when an upgrade stage starts. The Back key
 * is blocked while a download or upgrade runs, and mandatory or resource-mode devices get an exit
 * dialog instead. onDestroy closes the dialogs before it releases the viewModel.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpdateResourceDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeProgressDialog
import unnamed.OtaProgressState as OtaStep
import unnamed.OtaState as OtaExtras

class MiviRaUpgradeFragment : BaseOtaFragment() {
    companion object {
        const val MAX_ROWS = 8
    }

    /**
     * Assigned in onCreateView and read by almost every other method, so none of them may run
     * before the view is inflated.
     */
    private lateinit var binding: FragmentMiviRaUpgradeBinding

    // 进度dialog
    private var progressDialog: UpgradeProgressDialog? = null

    //资源升级进度
    private var resourceDialog: UpdateResourceDialog? = null

    private fun finishActivity(v: View) {
        activity?.finish()
    }

    private fun onUpgradeClick(v: View) {
        AppLog.tag("Debug4G").log(Log.DEBUG, "点击升级按钮")
        // The button state is not changed here; it is updated later from onOtaStart and
        // onPrepareStep.
        viewModel.startUpgrade()
    }

    private fun bindTitle(title: String) {
        binding.tvUpgradeTitle.text = title
    }

    private fun bindVersion(version: String?) {
        // A null or empty version hides the whole version row, but the text is still assigned,
        // even when it is null.
        val visible = if (version.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.networkModuleVersionLayout.visibility = visible
        binding.tvNetworkModuleVersion.text = version
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMiviRaUpgradeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        OtaHelper.logger.log(Log.ERROR, "MiviRaUpgradeFragment.onDestroy()")
        // The dialogs are closed before viewModel.release(); each dismiss helper shown here
        // returns without action when isFragmentValid() is false, which leaves its cached dialog
        // in place.
        dismissResultDialog()
        dismissUpgradeDescDialog()
        dismissResourceDialog()
        dismissProgressDialog()
        viewModel.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val info = viewModel.deviceInfo
                    // A mandatory upgrade or expandMode 1 always sends Back to the exit dialog,
                    // typed Firmware when mandatory and Resource otherwise, and the press is
                    // consumed.
                    if (info != null && (info.isMandatoryUpgrade || info.expandMode == 1)) {
                        val type =
                            if (info.isMandatoryUpgrade
                            ) UpgradeType.Firmware else UpgradeType.Resource
                        showExitDialog(type)
                        return
                    }
                    // While an upgrade or download is running, the Back press is swallowed with no
                    // feedback.
                    if (viewModel.isUpgrading() || viewModel.isDownloading()) {
                        return
                    }
                    // Disabling this callback first lets the re-dispatched press reach the next
                    // handler; if it stayed enabled, the dispatch would call this method again in
                    // a loop.
                    this.isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            })
        binding.titleBar.tvTitle.setText(RcspErrorHelper.GOV_API_EISCONN)
        binding.titleBar.ibBack.setOnClickListener { v: View ->
            finishActivity(
                v
            )
        }
        binding.btnUpgrade.setOnClickListener { v: View ->
            onUpgradeClick(
                v
            )
        }
        binding.tvMac.text = mac
        binding.tvSn.text = sn

        // With no device info the activity is finished, and the method returns before any observer
        // is registered or checkUpdate runs.
        when (viewModel.deviceInfo) {
            null -> {
                activity?.finish()
                return
            }

            else -> {
                // Observers are tied to viewLifecycleOwner, so they stop when the view is
                // destroyed and are not doubled when it is recreated.
                viewModel.titleLiveData.observe(viewLifecycleOwner, ::bindTitle)
                viewModel.networkModuleVersionLiveData.observe(viewLifecycleOwner, ::bindVersion)
                viewModel.checkUpdate()
            }
        }
    }

    /**
     * Locks the button in its gray disabled state and opens the progress dialog at 0 before any
     * step arrives.
     */
    override fun onOtaStart() {
        val context = context ?: return
        binding.btnUpgrade.isEnabled = false
        binding.btnUpgrade.setText(RcspErrorHelper.GOV_API_ENOENT)
        binding.btnUpgrade.setTextColor(ContextCompat.getColor(context, R.color.text_gray))
        binding.btnUpgrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
        val content = getString(RcspErrorHelper.GOV_API_ENOENT)
        showProgressDialog(content, 0.0f)
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onPrepareStep(otaStep: OtaStep) {
        // A step is ignored when isFragmentValid() is false or when no context is attached.
        if (!isFragmentValid()) return
        val context = context ?: return
        when (otaStep) {
            is OtaStep.CheckResult -> {
                // The toast appears only on Success, but for every result the button is re-enabled
                // with the check-update label.
                if (otaStep.result === OtaResult.Success) {
                    ToastHelper.show(
                        requireContext(), RcspErrorHelper.GOV_API_ECANCELED
                    )
                }
                binding.btnUpgrade.isEnabled = true
                binding.btnUpgrade.setText(RcspErrorHelper.CHECK_UPDATE)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColorStateList(
                        context, R.color.selector_bg_text
                    )
                )
                binding.btnUpgrade.setBackgroundResource(R.drawable.selector_device_bar_btn)
            }

            is OtaStep.UpgradeAvailable -> {
                binding.btnUpgrade.isEnabled = true
                binding.btnUpgrade.setText(RcspErrorHelper.GOV_API_EISCONN)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColorStateList(
                        context, R.color.selector_bg_text
                    )
                )
                binding.btnUpgrade.setBackgroundResource(R.drawable.selector_device_bar_btn)
                // Re-enables the button and also opens the upgrade description dialog for this
                // step.
                showUpgradeDialog(otaStep)
            }

            is OtaStep.DownloadProgress -> {
                val content = getString(RcspErrorHelper.GOV_API_ENOENT)
                showProgressDialog(content, otaStep.progress)
                binding.btnUpgrade.isEnabled = false
                binding.btnUpgrade.setText(RcspErrorHelper.GOV_API_ENOENT)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray)
                )
                binding.btnUpgrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
            }

            is OtaStep.DownloadComplete -> {
                // Closes the description dialog and sets the progress dialog to 100, whatever the
                // last reported download progress was.
                dismissUpgradeDescDialog()
                val content = getString(RcspErrorHelper.GOV_API_ENOENT)
                showProgressDialog(content, 100f)
                binding.btnUpgrade.isEnabled = false
                binding.btnUpgrade.setText(RcspErrorHelper.GOV_API_ENOENT)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray)
                )
                binding.btnUpgrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
            }

            is OtaStep.UpgradeStart -> {
                setKeepScreenOn(true)
                binding.btnUpgrade.setText(RcspErrorHelper.PREPARING)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray)
                )
                val info = otaStep.extras
                val title = getString(RcspErrorHelper.PREPARING)
                // Resource stages use the resource dialog, so the progress dialog is dismissed and
                // the resource dialog starts at 0; other stages do the reverse.
                if (otaStep.type === OtaStage.Resource) {
                    var otaIndex = 0
                    var total = 0
                    var fileName = ""
                    // When the extras are not ResourceExtras the defaults stay, so the message is
                    // formatted with 0 and 0 and the file name is empty.
                    if (info is OtaExtras.ResourceExtras) {
                        otaIndex = info.otaIndex
                        total = info.total
                        fileName = info.otaFileInfo
                    }
                    val content =
                        getString(RcspErrorHelper.GOV_API_ENOTSOCK, otaIndex, total)
                    dismissProgressDialog()
                    showResourceDialog(content, fileName, 0f)
                    return
                }
                dismissResourceDialog()
                showProgressDialog(title, 0f)
            }

            is OtaStep.UpgradeProgress -> {
                binding.btnUpgrade.setText(RcspErrorHelper.UPGRADING)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray)
                )
                val info = otaStep.extras
                if (otaStep.type === OtaStage.Resource) {
                    var otaIndex = 0
                    var total = 0
                    var fileName = ""
                    if (info is OtaExtras.ResourceExtras) {
                        otaIndex = info.otaIndex
                        total = info.total
                        fileName = info.otaFileInfo
                    }
                    val content =
                        getString(RcspErrorHelper.GOV_API_ENOTSOCK, otaIndex, total)
                    // Unlike UpgradeStart, this does not dismiss the progress dialog; it only
                    // updates or shows the resource dialog.
                    showResourceDialog(content, fileName, otaStep.progress)
                    return
                }
                // Ready maps to the PREPARING text, Network to NETWORK_UPGRADING, and every other
                // non-resource stage to UPGRADING.
                val title = when (otaStep.type) {
                    OtaStage.Ready -> {
                        RcspErrorHelper.PREPARING
                    }

                    OtaStage.Network -> {
                        RcspErrorHelper.NETWORK_UPGRADING
                    }

                    else -> RcspErrorHelper.UPGRADING
                }

                val content = getString(title)
                showProgressDialog(content, otaStep.progress)
            }

            is OtaStep.UpgradeStop -> {
                binding.btnUpgrade.setText(RcspErrorHelper.UPGRADE_ENDED)
                binding.btnUpgrade.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray)
                )
                // Both dialogs are closed, and their fields nulled, before handleOtaStop receives
                // the stop step.
                dismissResourceDialog()
                dismissProgressDialog()
                handleOtaStop(otaStep)
            }
        }
    }


    private fun dismissResourceDialog() {
        if (!isFragmentValid()) {
            return
        }
        resourceDialog?.apply {
            if (isShow) dismiss()
        }
        // Nulling the field makes the next showResourceDialog build a new dialog instead of
        // reusing one that was dismissed.
        resourceDialog = null
    }

    private fun dismissProgressDialog() {
        if (!isFragmentValid()) {
            return
        }
        progressDialog?.apply {
            if (isShow) dismiss()
        }
        progressDialog = null
    }

    private fun showResourceDialog(title: String, name: String, progress: Float) {
        if (!isFragmentValid()) {
            return
        }
        // The first call builds the dialog from the arguments. Later calls reuse it, push the new
        // title, name and progress through its builder, close any exit dialog, and call show only
        // when it is not already showing, so repeated progress steps update a single dialog.
        var dialog = resourceDialog
        if (dialog == null) {
            dialog = UpdateResourceDialog.Builder()
                .setTitle(title)
                .setName(name)
                .setProgress(progress)
                .create()
            resourceDialog = dialog
        }
        with(dialog) {
            updateView(builder.setTitle(title).setName(name).setProgress(progress))
            dismissExitDialog()
            if (!isShow) show(
                this@MiviRaUpgradeFragment.childFragmentManager,
                UpdateResourceDialog::class.java.simpleName
            )
        }
    }

    private fun showProgressDialog(title: String, progress: Float) {
        if (!isFragmentValid()) {
            return
        }
        // Uses the same create, update and show pattern as showResourceDialog; the width of 1.0f
        // is set only when the dialog is first built.
        var dialog = progressDialog
        if (dialog == null) {
            dialog = UpgradeProgressDialog.Builder()
                .setWidth(1.0f)
                .setProgressText(title)
                .setProgress(progress)
                .create()
            progressDialog = dialog
        }
        with(dialog) {
            updateView(builder.setProgressText(title).setProgress(progress))
            dismissExitDialog()
            if (!isShow) show(
                this@MiviRaUpgradeFragment.childFragmentManager,
                UpgradeProgressDialog::class.java.simpleName
            )
        }
    }
}
