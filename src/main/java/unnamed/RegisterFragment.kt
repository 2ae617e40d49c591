/*
 * Sign-up screen that collects a country code, phone number, SMS code and password, checks each
 * locally and calls RegisterViewModel.register only when all pass and the agreement box is ticked.
 * The country code is read from the app data view model in onCreateView and can be replaced
 * through a picker activity whose result is saved back. Two LiveData observers, one for SMS code
 * state and one for register status, drive the send button, a shared loading dialog and the move
 * to the home or OTA screen. CountryCode is initialised in onCreateView and released in
 * onDestroyView.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.SdkCore
import com.mivira.util.countrycode.PickActivity

class RegisterFragment : BaseFragment() {
    /**
     * Shared by both observers; created when first needed and set back to null on every dismissal,
     * so the next show builds a fresh dialog.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    private lateinit var fragmentBinding: FragmentRegisterBinding
    private lateinit var registerViewModel: RegisterViewModel

    // region 验证码
    private lateinit var smsCodeViewModel: SmsCodeViewModel
    /**
     * Holds the digits without a leading plus; stays empty until onCreateView loads the saved
     * value.
     */
    private var countryCode: String = ""


    /**
     * Registered as a property so it exists before the fragment is created, as the Activity Result
     * API requires. A cancelled result, missing data or an unparsable country extra leaves the
     * current code unchanged; otherwise it is saved and shown.
     */
    private val countryPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data ?: return@registerForActivityResult
            CountryCode.parse(data.getStringExtra("country"))?.also { code ->
                countryCode = code.code.toString()
                SdkCore.core.appDataViewModel.saveCountryCode(countryCode)
                showCountryCode(countryCode)
            }
        }
    }

    private fun launchCountryPicker() {
        countryPickerLauncher.launch(Intent(this.requireContext(), PickActivity::class.java))
    }

    /**
     * An invalid phone only shows a toast and sends no request; a valid one is sent with the
     * current country code.
     */
    fun requestSmsCode() {
        val phone = getEditTextString(fragmentBinding.phoneEdit)
        if (InputValidator.isPhoneValid(phone)) {
            smsCodeViewModel.requestVerificationCode(countryCode, phone)
        } else {
            ToastHelper.showToast(requireContext(), R.string.phone_invalid_tip)
        }
    }

    fun showCountryCode(countryCode: String) {
        // Adds the plus sign for display, e.g. 86 is shown as +86.
        fragmentBinding.countryCodeView.text = "+$countryCode"
    }
    // endregion

    fun showFieldError(editText: EditText?, message: String) {
        // A null field is ignored.
        if (editText == null) return

        editText.setError(message)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both view models are scoped to this fragment and must be assigned before bindSmsViews
        // observes smsCodeViewModel.
        registerViewModel = ViewModelProvider(this)[RegisterViewModel::class.java]
        smsCodeViewModel = ViewModelProvider(this)[SmsCodeViewModel::class.java]

        // A failure here is only printed, so the screen still builds.
        try {
            CountryCode.init(this.requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Loaded before onViewCreated, which displays it.
        this.countryCode = SdkCore.core.appDataViewModel.countryCode
        fragmentBinding = FragmentRegisterBinding.inflate(inflater, container, false)
        fragmentBinding.toolbar.titleView.setText(R.string.sign_up)
        // One shared listener handles back and register by comparing the clicked view.
        fragmentBinding.toolbar.backButton.setOnClickListener(clickListener)
        fragmentBinding.registerButton.setOnClickListener(clickListener)

        bindClearPhoneButton()
        bindSmsViews()

        return fragmentBinding.root
    }

    fun bindClearPhoneButton() {
        fragmentBinding.clearPhoneButton.setOnClickListener { fragmentBinding.phoneEdit.setText("") }
    }

    fun bindSmsViews() {
        fragmentBinding.clearPasswordButton.setOnClickListener { fragmentBinding.passwordEdit.setText("") }
        fragmentBinding.sendSmsButton.setOnClickListener { requestSmsCode() }
        // Bound to the view lifecycle, so updates stop when the view is destroyed; null states are
        // skipped.
        smsCodeViewModel.state.observe(viewLifecycleOwner) {
            it ?: return@observe
            // 0: idle, 1: counting down, 2: requesting, 3 and 4: request finished
            when (it.status) {
                0 -> {
                    fragmentBinding.sendSmsButton.text = getString(R.string.send_sms)
                    fragmentBinding.sendSmsButton.setTextColor(resources.getColor(R.color.sms_button_enabled))
                    fragmentBinding.sendSmsButton.isEnabled = true
                }
                1 -> {
                    fragmentBinding.sendSmsButton.setTextColor(resources.getColor(R.color.sms_button_disabled))
                    fragmentBinding.sendSmsButton.isEnabled = false
                    // E.g. 45 seconds becomes 45s, inserted into the seconds_format text.
                    val seconds = it.seconds
                    val timeFormat = "${seconds}s"
                    JL_Log.d("sms", "-onCountDown- timeFormat = $timeFormat")
                    fragmentBinding.sendSmsButton.text = getString(R.string.seconds_format, timeFormat)
                }
                2 -> {
                    // The isShow check stops a second copy being shown when status 2 repeats.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialogFragment()
                    }
                    if (!loadingDialog!!.isShow) {
                        loadingDialog!!.show(
                            childFragmentManager,
                            LoadingDialogFragment::class.java.canonicalName
                        )
                    }
                }
                // Ends a request: the dialog is dismissed and dropped, but the button text and
                // state are left to later statuses.
                3 -> {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismissAllowingStateLoss()
                    }
                    loadingDialog = null
                }
                // Handled the same way as 3.
                4 -> {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismissAllowingStateLoss()
                    }
                    loadingDialog = null
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with CountryCode.init in onCreateView.
        CountryCode.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Statuses 1 to 3 first close any loading dialog; then 1 goes home, 3 starts OTA, and 2
        // only closes the dialog.
        registerViewModel.registerStatus.observe(viewLifecycleOwner) { integer ->
            if (integer == null) return@observe
            // 0 shows the loading dialog, 1 to 3 dismiss it
            if (integer == 1 || integer == 2 || integer == 3) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismissAllowingStateLoss()
                }
                loadingDialog = null
            }
            when (integer) {
                0 -> {
                    // Same lazy creation and double-show guard as in the SMS observer.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialogFragment()
                    }
                    if (!loadingDialog!!.isShow) {
                        loadingDialog!!.show(
                            childFragmentManager,
                            LoadingDialogFragment::class.java.canonicalName
                        )
                    }
                }
                1 -> ChatHelper.navigateToHome(requireActivity())
                3 -> {
                    ToastHelper.showToast(requireContext(), R.string.start_ota)
                    // When the router is absent or gives no activity, only the toast is shown and
                    // the activity is finished.
                    val otaActivity = ChartSettings.router?.getOtaActivity()
                    if (otaActivity != null) {
                        ContentActivity.z(requireContext(), otaActivity.canonicalName)
                    }
                    activity?.finish()
                }
            }
        }
        // The agreement text gets two links, each opening its page in WebLauncher with a matching
        // title.
        ChatHelper.setUserAgreementText(
            fragmentBinding.agreement.agreeText,
            requireContext(),
            object : ChatHelper.AgreementListener {
                override fun onPrivacyPolicy() {
                    WebLauncher.open(
                        requireContext(),
                        getString(R.string.privacy_policy),
                        AppInfoProvider.getAgreementInfo().privacyPolicyUrl()
                    )
                }

                override fun onUserService() {
                    WebLauncher.open(
                        requireContext(),
                        getString(R.string.user_agreement),
                        AppInfoProvider.getAgreementInfo().userServiceUrl()
                    )
                }
            })
        // Shows the code loaded in onCreateView; the picker may replace it later.
        showCountryCode(countryCode)
        fragmentBinding.countryCodeView.setOnClickListener { launchCountryPicker() }
    }

    /**
     * A property initialised at construction, so it already exists when onCreateView attaches it.
     */
    private val clickListener = View.OnClickListener { v: View ->
        if (v == fragmentBinding.toolbar.backButton) {
            activity?.finish()
        } else if (v == fragmentBinding.registerButton) {
            // Each field is checked on its own so every error appears at once, and a valid field
            // has its old error cleared.
            val phone = getEditTextString(fragmentBinding.phoneEdit)
            val valid1 = InputValidator.isPhoneValid(phone)
            if (!valid1) {
                showFieldError(fragmentBinding.phoneEdit, getString(R.string.phone_format_error))
            } else fragmentBinding.phoneEdit.setError(null, null)
            val code = getEditTextString(fragmentBinding.codeEdit)
            val valid2 = InputValidator.isCodeValid(code)
            if (!valid2) {
                showFieldError(fragmentBinding.codeEdit, getString(R.string.code_format_error))
            } else fragmentBinding.codeEdit.setError(null, null)
            val password = getEditTextString(fragmentBinding.passwordEdit)
            val valid3 = InputValidator.isPasswordValid(password)
            if (!valid3) {
                // An empty password gets the empty-field message rather than the format message.
                if (password.isEmpty()) {
                    showFieldError(fragmentBinding.passwordEdit, getString(R.string.param_empty))
                } else showFieldError(
                    fragmentBinding.passwordEdit,
                    getString(R.string.password_format_error)
                )
            } else fragmentBinding.passwordEdit.setError(null, null)
            if (valid1 && valid2 && valid3) {
                // 字段都验证合法，清除错误消息
                fragmentBinding.phoneEdit.setError(null, null)
                fragmentBinding.codeEdit.setError(null, null)
                fragmentBinding.passwordEdit.setError(null, null)
                // With the agreement unticked only a tip is shown and no request is made.
                if (fragmentBinding.agreement.agreeCheckBox.isChecked()) {
                    // The country code is sent without the plus sign.
                    registerViewModel.register(countryCode, phone, code, password)
                } else {
                    context?.let { ToastHelper.showTip(it, R.string.please_agree_first) }
                }
            }
        }
    }

    companion object
}
