/*
 * Runs an abstract About screen that shows the app version and a brand notice, opens the policy
 * pages and drives an in-app APK upgrade. onCreateView inflates the binding, gets AboutViewModel
 * and an UpgradeDiff built from it, then sends upgradeState to handleUpgradeState and the SDK's
 * version-check data to onVersionChanged. onViewCreated watches for the downloaded APK file and
 * can start the check straight away. Upgrade states move from a description dialog (Prepare) to a
 * progress dialog (Download) and then to dismissal (Stop). Both dialogs are cached in nullable
 * fields, reused while they exist and set back to null when dismissed.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jieli.component.utils.SystemUtil
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeApkDescDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeProgressDialog
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.data.AppType
import java.io.File

abstract class AboutFragment : BaseFragment() {

    /**
     * binding, viewModel and upgradeDiff are lateinit, so they throw if read before onCreateView
     * assigns them.
     */
    lateinit var binding: AboutBinding

    lateinit var viewModel: AboutViewModel
    /**
     * Built from viewModel; this class uses it only to start the download and to install the
     * finished APK.
     */
    lateinit var upgradeDiff: UpgradeDiff

    /**
     * Null means no dialog has been built yet, or the last one was dismissed; a non-null value is
     * updated and reused.
     */
    private var apkDescDialog: UpgradeApkDescDialog? = null
    private var progressDialog: UpgradeProgressDialog? = null

    fun openMarket() {
        try {
            val uri: Uri = Uri.parse("market://details?id=" + AppConfig.getAppInfo().getPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val context: Context? = getContext()
            context?.startActivity(intent)
        } catch (e: Exception) {
            Logger.tag("Send").log(Log.DEBUG, "没有找到应用市场")
        }
    }

    /**
     * Ignores null states and calls made while the fragment is inactive; states not listed in the
     * when are dropped silently.
     */
    fun handleUpgradeState(state: DownloadApkState?) {
        if (state == null || !isFragmentActive()) {
            return
        }
        state.let {
            when (it.state) {
                DownloadState.Idle -> {
                    if (it.stopResult == StopResult.Success) {
                      val  contextNotNull: Context = requireContext()
                        ToastHelper.showToast(contextNotNull, ResourceIds.checkUpgradeSuccess)
                    }
                }
                DownloadState.Prepare -> {
                    it.config?.let { config ->
                        val title = getString(ResourceIds.newVersionTitle, config.apkVersion)
                        val content =config.remark
                        showApkDescDialog(title, content)
                    }
                }
                DownloadState.Download -> {
                   val title = getString(ResourceIds.downloading)
                    showProgressDialog(title, it.progress)
                }
                DownloadState.Stop -> {
                    dismissProgressDialog()
                    if (it.stopResult != StopResult.Success) {
                        Logger.tag("AboutFragment").log(Log.DEBUG, "error = ${it.error}")
                        // Returns early when the error or its message is null; an empty message
                        // also returns below, so a toast appears only for a non-empty message.
                        var content: String? = it.error?.message ?: return
                        if (content!!.isEmpty()) {
                            content = null
                        }
                        if (content == null) {
                            return
                        }
                        val contextNotNull: Context = requireContext()
                        ToastHelper.showTextToast(contextNotNull, content)
                    }
                }
                else -> {
                }
            }
        }

    }

    fun checkUpgrade() {
        viewModel.checkUpgrade()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding and viewModel must exist before upgradeDiff is created and before the
        // listeners and observers below use them.
        binding = AboutBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[AboutViewModel::class.java]
        upgradeDiff = ChartSettings.get().createUpgradeDiff(viewModel)

        binding.viewTopBar.tvTitle.setText(ResourceIds.about)
        binding.tvVersion.setText(getString(ResourceIds.versionFormat, SystemUtil.getVersioName(requireContext())))

        binding.viewTopBar.btnBack.setOnClickListener { view -> onCloseClick(view) }
        binding.tvPrivacyPolicy.setOnClickListener { view -> onPrivacyPolicyClick(view) }
        binding.tvUserAgreement.setOnClickListener { view -> onUserAgreementClick(view) }
        binding.viewCheckUpdate.setOnClickListener { view -> checkUpgrade() }
        // Both observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        viewModel.upgradeState.observe(viewLifecycleOwner, FunctionObserver { state -> handleUpgradeState(state) })
        SdkCore.sdk.healthHttpViewModel.liveData.observe(viewLifecycleOwner, FunctionObserver { result -> onVersionChanged(result) })
        val isNewWear = ChatHelper.isNewWear()
        val isWxFit = ChatHelper.isWxFit()
        // INVISIBLE rather than GONE, so the brand area keeps its layout space when neither flag
        // is set.
        val visibility = if (isNewWear || isWxFit) View.VISIBLE else View.INVISIBLE
        binding.viewBrandInfo.visibility = visibility
        binding.tvBrandInfo.visibility = visibility
        // If both flags are true, the NewWear notice wins; with neither, the text is left
        // unchanged.
        val strId = when {
             isNewWear -> ResourceIds.newWearNotice
             isWxFit -> ResourceIds.wxFitNotice
            else -> null
        }
        strId?.let {
            binding.tvBrandInfo.setText(it)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // key_execute_upgrade set to true clicks the check-update view, which runs checkUpgrade
        // through the listener attached in onCreateView.
        arguments?.let {
            val execute = it.getBoolean("key_execute_upgrade")
            if (execute) {
                binding.viewCheckUpdate.performClick()
            }
        }

        // A null file, or a file that no longer exists on disk, is skipped; only an existing file
        // goes to install.
        viewModel.apkFile.observe(viewLifecycleOwner, FunctionObserver { file -> onApkFileReady(file) })
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    private fun onPrivacyPolicyClick(view: View) {
        val url = AppConfig.getAgreementInfo().privacyPolicyUrl
        Logger.tag("Debug0419").log(Log.DEBUG, "隐私政策 = $url")
        WebPageActivity.start(requireContext(), getString(ResourceIds.privacyPolicy), url)
    }

    private fun onUserAgreementClick(view: View) {
        val url = AppConfig.getAgreementInfo().userAgreementUrl
        Logger.tag("Debug0419").log(Log.DEBUG, "用户协议 = $url")
        WebPageActivity.start(requireContext(), getString(ResourceIds.userAgreement), url)
    }

    /**
     * result.first is cast to Number and compared with the installed versionCode; for example, 105
     * against 100 sets the new-version text and badge, while 100 or less leaves the view as it is.
     */
    private fun onVersionChanged(result: VersionCheckResult?) {
        if (result == null) {
            return
        }
        // Mark the update entry with a badge when a newer version is reported
        if ((result.first as Number).toInt() > AppConfig.getAppInfo().versionCode) {
            binding.tvAppUpdate.setText(ResourceIds.newVersionAvailable)
            val drawable = BadgeHelper.createBadge(requireContext())
            BadgeHelper.attachBadge(drawable, binding.tvAppUpdate)
        }
    }

    private fun onApkFileReady(file: File?) {
        if (file == null) {
            return
        }
        if (file.exists()) {
            upgradeDiff.installApk(file)
        }
    }

    /**
     * If the app is not installed, the remark is replaced by an install tip and the button gets
     * install text. The market option needs NewWear, installed and a special brand all at once.
     * The dialog is built only once; later calls update it through its builder.
     */
    private fun showApkDescDialog(title: String, content: String) {
        if (!isFragmentActive()) {
            return
        }
        val appInfo = AppConfig.getAppInfo()
        val isInstalled = appInfo.isInstalled
        val isNewWear = (appInfo.appTypeCode
                == AppType.NewWear.code)
        var content1 = content
        if (!isInstalled) {
            content1 = getString(ResourceIds.apkUpgradeTip)
        }
        val isMarket = isNewWear && isInstalled && BrandChecker.isSpecialBrand()

        if (apkDescDialog == null) {
            val builder: UpgradeApkDescDialog.Builder = UpgradeApkDescDialog.Builder().apply {
                setTitle(title)
                setContent(content1)
                setPublishedToMarket(isMarket)
                if (!isInstalled) {
                    setInstallBtnText(getString(ResourceIds.installButtonText))
                }
            }

            apkDescDialog = builder.create().apply {
                // Each button dismisses first, which nulls the field, so the next Prepare state
                // builds a fresh dialog.
                setOnClickListener(object : UpgradeApkDescDialog.OnDialogClickListener {
                    @Override
                    override fun onCancelClick() {
                        dismissApkDescDialog()
                    }

                    @Override
                    override fun onDownloadClick() {
                        dismissApkDescDialog()
                        upgradeDiff.startDownload()
                    }

                    @Override
                    override fun onMarketClick() {
                        dismissApkDescDialog()
                        openMarket()
                    }
                })
            }
        }

        apkDescDialog?.mBuilder?.apply {
            setTitle(title)
            setContent(content1)
            setPublishedToMarket(isMarket)
        }
        // Showing only when not already shown keeps the same dialog from being added to
        // childFragmentManager twice.
        if (!apkDescDialog!!.isShow) {
            apkDescDialog!!.show(childFragmentManager, UpgradeDescDialog::class.java.simpleName)
        }
    }

    /**
     * The first call builds the dialog with full width, an upgrade hint and an empty warning.
     * Every call then pushes the new title and progress through the dialog's own builder and shows
     * it if it is hidden.
     */
    private fun showProgressDialog(title: String, progress: Float) {
        if (!isFragmentActive()) {
            return
        }
        if (progressDialog == null) {
            val builder: UpgradeProgressDialog.Builder =
                UpgradeProgressDialog.Builder()
                    .setWidth(1f)
                    .setProgressText(title)
                    .setProgress(progress)
                    .setTips(getString(ResourceIds.upgradeHint))
                    .setWarning("")
            progressDialog = builder.create()
        }
        progressDialog?.apply {
            updateView(builder.setProgressText(title).setProgress(progress))
            if (!isShow) {
                show(this@AboutFragment.childFragmentManager, UpgradeProgressDialog::class.java.simpleName)
            }
        }
    }

    /**
     * When the fragment is inactive this returns before clearing the field, so a stale dialog
     * reference can remain.
     */
    private fun dismissApkDescDialog() {
        if (!isFragmentActive()) {
            return
        }
        if (apkDescDialog != null && apkDescDialog!!.isShow) {
            apkDescDialog!!.dismiss()
        }
        apkDescDialog = null
    }

    /**
     * Nulling the field makes the next Download state build a new progress dialog instead of
     * reusing this one.
     */
    private fun dismissProgressDialog() {
        if (!isFragmentActive()) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShow) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
    }

    companion object

}
