/*
 * Shows a settings list in a RecyclerView and routes each tapped row by its numeric type to
 * another page, a web view or a confirmation dialog. The menu property rebuilds the rows on each
 * read from the stored user info, the account feature flag and the current unit, and onCreateView
 * reads it once to fill the adapter. The click listener switches on the same type codes that menu
 * assigns, so the codes for the account, unit, clear-cache and logout rows must match in both
 * places. The clean-cache and exit dialogs are shown on the child fragment manager under fixed
 * tags.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.user.MiviRaUserInfo

class SettingsFragment : Fragment() {

    lateinit var binding: FragmentSettingsBinding
    lateinit var userInfoViewModel: UserInfoViewModel

    /**
     * Builds a new list on every read, in the order account row (if any), unit row, clear-cache
     * row, so it holds either two or three items.
     */
    val menu: List<UserInfoItem>
        get() {
            val menu = mutableListOf<UserInfoItem>()
            val userInfo: MiviRaUserInfo? = SdkCore.getInstance().appDataViewModel.getUserInfo()
            // A mobile number counts only when it is non-null, not blank and made of digits alone;
            // for example "12345" counts, while "" or "+1 234" does not.
            val hasPhoneNumber = if (userInfo != null) {
                val mobile = userInfo.getMobile()
                mobile != null && !mobile.isBlank() && Regex("\\d+").matches(mobile)
            } else {
                false
            }
            // With accounts enabled, a user with a phone number gets the account-security row
            // (type 5) and any other user gets a logout row (type 9); with accounts disabled, no
            // account row is added.
            val accountInfoItem = if (AppConfig.getFeatureConfig().isAccountEnabled()) {
                if (hasPhoneNumber) {
                    UserInfoItem().apply {
                        setType(5)
                        setTitle(getString(ResourceIds.accountSecurity))
                        setIcon(IconIds.account)
                        setShowArrow(true)
                    }
                } else {
                    UserInfoItem().apply {
                        setType(9)
                        setTitle(getString(ResourceIds.logout))
                        setIcon(IconIds.account)
                        setShowArrow(true)
                    }
                }
            } else {
                null
            }
            if (accountInfoItem != null) {
                menu.add(accountInfoItem)
            }
            // The unit row shows the current unit's display name as its value. Its type 4 opens
            // the unit settings page rather than the in-place selector handled under type 3.
            val unitKey = UnitHelper.getCurrentUnitNameRes()
            val unitValue = getString(unitKey)
            val unitTypeItem = UserInfoItem().apply {
                setType(4)
                setTitle(getString(ResourceIds.unit))
                setIcon(IconIds.unit)
                setValue(unitValue)
                setShowArrow(true)
            }
            // Type 8 makes a tap on this row open the clear-cache confirmation dialog.
            val helpItem = UserInfoItem().apply {
                setType(8)
                setTitle(getString(ResourceIds.clearCache))
                setIcon(IconIds.clearCache)
                setShowArrow(true)
            }
            menu.add(unitTypeItem)
            menu.add(helpItem)
            return menu
        }

    companion object {
        /**
         * Fixed tags let the dialogs be found again on the child fragment manager.
         */
        private const val CONFIRM_DIALOG_TAG = "exit_dialog"
        private const val CLEAN_CACHE_DIALOG_TAG = "clean_cache_dialog"
        fun newInstance() = SettingsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.titleBar.titleView.setText(ResourceIds.settings)
        binding.titleBar.backButton.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        // The view model is scoped to this fragment, and the exit dialog's confirm button calls
        // logout on this same instance.
        userInfoViewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        val hostActivity = requireActivity()
        val settingsAdapter = UserInfoAdapter(hostActivity)
        // The rows are built only once, when the view is created. After that, only the type 3
        // branch edits a row's value.
        settingsAdapter.setList(menu)
        // If the row is not a UserInfoItem, the tap is ignored. Any exception thrown while the tap
        // is dispatched is logged rather than propagated.
        settingsAdapter.setOnItemClickListener { adapter, _, i ->
            try {
                val item = adapter.getItem(i) as? UserInfoItem
                if (item != null) {
                    when (item.getType()) {
                        3 -> {
                            val list = ArrayList<String>()
                            list.add(getString(ResourceIds.unitMetric))
                            list.add(getString(ResourceIds.unitImperial))
                            // The row's current value becomes the option preselected in the
                            // selection dialog.
                            val selected = settingsAdapter.getItem(i).getValue().toString()
                            val dialog = SelectionDialog.newInstance(
                                getString(ResourceIds.unitType), list, selected
                            ) { selectDialog, value ->
                                settingsAdapter.getItem(i).setValue(value)
                                settingsAdapter.notifyItemChanged(i)
                                // Any choice other than the metric label stores unit type 1, and
                                // the metric label stores 0. For example, picking the imperial
                                // label saves 1.
                                val unitType = if (value != getString(ResourceIds.unitMetric)) 1 else 0
                                AppSettings.getInstance().setUnitType(unitType)
                                selectDialog?.dismiss()
                            }
                            dialog.show(childFragmentManager, "select_unit_type")
                        }
                        // Types 4 and 5 open a page inside ContentActivity, named by the
                        // fragment's canonical class name.
                        4 -> ContentActivity.startContentActivity(
                            requireContext(), UnitSettingFragment::class.java.canonicalName
                        )
                        5 -> ContentActivity.startContentActivity(
                            requireContext(), AccountSecurityFragment::class.java.canonicalName
                        )
                        6 -> {
                            // Types 6 and 7 read the agreement URLs from the app config on each
                            // tap and open the matching URL in a web view, titled to match.
                            val urls = AppConfig.getAgreementUrls()
                            WebViewActivity.start(
                                requireContext(), getString(ResourceIds.serviceAgreement), urls.getServiceAgreementUrl()
                            )
                        }
                        7 -> {
                            val urls = AppConfig.getAgreementUrls()
                            WebViewActivity.start(
                                requireContext(), getString(ResourceIds.privacyPolicy), urls.getPrivacyPolicyUrl()
                            )
                        }
                        8 -> showCleanCacheDialog()
                        9 -> showExitDialog()
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                // Logs the failure with its stack trace, so the tap ends quietly.
                Log.e("SettingsFragment", "Settings item action failed", e)
            }
        }
        binding.recyclerView.adapter = settingsAdapter
        // A vertical linear layout shows the rows as a single list.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    fun showCleanCacheDialog() {
        // Returns early if a dialog with this tag is already attached, so repeated taps do not
        // stack a second copy.
        if (childFragmentManager.findFragmentByTag(CLEAN_CACHE_DIALOG_TAG) != null) {
            return
        }
        val builder = TipDialog.newBuilder(CLEAN_CACHE_DIALOG_TAG)
            .setWidthRatio(0.8f)
            .setCancelable(true)
            .setMessage(getString(ResourceIds.clearCacheMessage))
            .setButton1Text(getString(ResourceIds.cancel))
            .setButton1Color(ColorCompat.getColor(requireContext(), ColorIds.dialogCancelText))
            .setButton1Listener { _, e -> e?.dismiss() }
            .setButton2Text(getString(ResourceIds.confirm))
            .setButton2Color(ColorCompat.getColor(requireContext(), ColorIds.dialogConfirmText))
            .setButton2Listener { _, e ->
                e?.dismiss()
                // The cache is cleared only from the confirm button, after the dialog is
                // dismissed. The cancel button only dismisses.
                AppController.getInstance().getUserDataManager().clearCache()
            }
        val dialog = builder.build()
        dialog.show(childFragmentManager, CLEAN_CACHE_DIALOG_TAG)
    }

    private fun showExitDialog() {
        // The title, message and button labels all come from string resources.
        val builder = TipDialog.TipBuilder(CONFIRM_DIALOG_TAG)
            .setCancelable(true)
            .setButton1Text(getString(ResourceIds.cancel))
            .setButton2Text(getString(ResourceIds.confirm))
            .setMessage(getString(ResourceIds.exitMessage))
            .setTitle(getString(ResourceIds.exitTitle))
        // dismissAllowingStateLoss lets the dialog close even after the fragment's state has been
        // saved.
        builder.setButton1Listener { _, e -> e?.dismissAllowingStateLoss() }
        builder.setButton2Listener { _, e ->
            e?.dismissAllowingStateLoss()
            // The view model logout runs first, and then the user data manager is told about the
            // logout.
            userInfoViewModel.logout()
            AppController.getInstance().getUserDataManager().onLogout()
        }
        val dialog = builder.build()
        dialog.show(childFragmentManager, CONFIRM_DIALOG_TAG)
    }
}

/**
 * A short alias, used for the button colour lookups in the clean-cache dialog.
 */
typealias ColorCompat = androidx.core.content.ContextCompat
/** The account row's page: account details, log out, delete account. */
typealias AccountSecurityFragment = LogoutFragment
