/*
 * Password login screen for a mobile number. Text watchers check both fields, cache the typed
 * number in preferences, and keep the login button enabled only while the number is valid, the
 * password is valid and the agreement box is ticked. A click on login hands both fields to
 * LoginViewModel, whose loginState LiveData drives handleUiState. Ready shows a loading dialog,
 * and every other handled state closes it: Idle then goes home, Error shows a failure tip, and
 * Done may open the OTA page before finishing the host activity. The other links open the
 * register, account or page views, or start a guest login.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.CustomTextWatcher

class LoginFragment : BaseFragment() {

    private lateinit var etUsername: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    private lateinit var binding: LoginBinding
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Remembered between Ready and the next state so that dismissLoading can close it. It is null
     * when no loading dialog is known.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views are taken from the binding here because the watchers and onViewCreated use
        // them. They must exist before any listener is attached.
        binding = LoginBinding.inflate(inflater, container, false)
        etUsername = binding.etUsername
        etPassword = binding.etPassword
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same LoginViewModel survives configuration changes of
        // this fragment.
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        etUsername.addTextChangedListener(usernameWatcher)
        etPassword.addTextChangedListener(passwordWatcher)
        binding.btnLogin.setOnClickListener(this::onLoginClick)
        binding.btnRegister.setOnClickListener(this::onRegisterClick)
        binding.tvSwitchPage.setOnClickListener(this::onSwitchPageClick)
        binding.tvService.setOnClickListener(this::onServiceClick)
        // The watcher is attached above, so this setText runs usernameWatcher. The cached number
        // is therefore validated, shown with any error and written back to preferences.
        etUsername.setText(loginViewModel.cachedMobile)
        binding.tvForgotPassword.visibility = View.VISIBLE
        binding.tvForgotPassword.setOnClickListener(this::onForgotPasswordClick)
        loginViewModel.loginState.observe(viewLifecycleOwner) { state -> handleUiState(state) }
        // Sets the starting enabled state. The watchers only refresh it when text changes.
        updateLoginButton()
        // Makes the agreement text clickable. Each link opens a web page whose title and URL come
        // from AppConfig's agreement.
        ImageLoader.setUserAgreementText(binding.layoutAgreement.agreeText, requireContext(), object : ChatHelper.AgreementListener {
            override fun onPrivacyPolicy() {
                WebPage.open(
                    requireContext(),
                    getString(R.string.privacy_policy),
                    AppConfig.getAgreement().getPrivacyPolicyUrl()
                )
            }

            override fun onUserService() {
                WebPage.open(
                    requireContext(),
                    getString(R.string.user_service),
                    AppConfig.getAgreement().getUserServiceUrl()
                )
            }
        }
        )

        // Ticking or unticking the agreement box re-runs the same three-part check that the text
        // watchers use.
        binding.layoutAgreement.cbAgreement.setOnCheckedChangeListener(::onAgreementCheckedChanged)
    }

    /**
     * Maps each LoginViewModel state to UI work. A null or any other state does nothing.
     */
    private fun handleUiState(state: UiState?) {
        fun dismissLoading() {
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        }
        when (state) {
            is UiState.Idle -> {
                dismissLoading()
                ImageLoader.navigateToHome(requireActivity())
            }
            is UiState.Error -> {
                dismissLoading()
                val temp = ContextCompat.getColor(requireActivity(), R.color.primary)
                val title = requireContext().getString(R.string.login_failed)
                // A new tip is built for each Error. It shows the state's message and is shown
                // under a fixed tag only if isShow() reports false.
                val tipDialog = TipDialog.TipBuilder("login_by_password_failed_tip").setTitle(title)
                    .setMessage(state.message).setWidthRatio(0.85f).setCancelable(true)
                    .setButton1Color(temp).setButton1Text(requireActivity().getString(R.string.button_confirm)).setButton1Listener(::dismissDialog).build()
                if (!tipDialog.isShow()) {
                    tipDialog.show(childFragmentManager, "login_by_password_failed_tip")
                }
            }
            is UiState.Done -> {
                dismissLoading()
                // The OTA page opens only when a router exists and names an otaActivity. The host
                // activity finishes either way.
                AppSettings.getActivityRouter()?.otaActivity?.let { ota ->
                    ContentActivity.start(
                        requireContext(),
                        ota.canonicalName
                    )
                }
                activity?.finish()
            }
            is UiState.Loading -> {
                dismissLoading()
            }
            is UiState.Ready -> {
                // Reuses the dialog in the field first, then one the child fragment manager still
                // holds under the class-name tag (for example after recreation), and only then
                // makes a new one. It is shown only if not already added, so repeated Ready states
                // do not stack dialogs.
                val dialog = loadingDialog
                    ?: (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.canonicalName) as? LoadingDialog)
                    ?: LoadingDialog()
                loadingDialog = dialog
                if (!dialog.isAdded) dialog.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
            }
            else -> {}
        }
    }

    private val usernameWatcher = object : CustomTextWatcher() {

        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // Without a context nothing is cached or checked, and the button is not refreshed.
            val ctx = this@LoginFragment.context ?: return
            s ?: return
            val mobile = s.toString()
            val valid = ValidatorUtils.isMobile(mobile)
            // The trimmed text is cached on every change, even when it is not a valid number.
            PreferencesHelper.putStringValue(ctx, "KEY_CACHE_MOBILE", mobile.trim())
            // Order of the checks: a valid number clears the error, empty text shows the "empty"
            // message, and anything else shows the "invalid" message.
            if (valid) showFieldError(binding.tilUsername, null)
            else if (mobile.isEmpty()) showFieldError(binding.tilUsername, getString(R.string.error_mobile_empty))
            else showFieldError(binding.tilUsername, getString(R.string.error_mobile_invalid))
            updateLoginButton()
        }
    }

    private val passwordWatcher = object : CustomTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // Unlike the username watcher, this one needs no context and stores nothing.
            s ?: return
            val password = s.toString()
            if (isPasswordValid(password)) showFieldError(binding.tilPassword, null)
            else if (password.isEmpty()) showFieldError(binding.tilPassword, getString(R.string.error_password_empty))
            else showFieldError(binding.tilPassword, getString(R.string.error_password_invalid))
            updateLoginButton()
        }
    }

    private fun showFieldError(til: TextInputLayout?, error: String?) {
        til ?: return
        til.error = error
    }

    private fun openPageFragment() {
        // Does nothing unless the host activity implements PageContainer.
        val activity = activity as? PageContainer ?: return
        activity.openPage(ResourceIds.fragment_container, PageFragment::class.java.canonicalName)
    }

    private fun openRegisterPage() {
        ContentActivity.start(context ?: return, RegisterFragment::class.java.canonicalName)
    }

    private fun openAccountPage() {
        ContentActivity.start(context ?: return, AccountFragment::class.java.canonicalName)
    }

    private fun updateLoginButton() {
        val username = ViewUtil.getEditTextString(binding.etUsername)
        val password = ViewUtil.getEditTextString(binding.etPassword)
        // All three must hold. For example, a valid number and a 7-character password still leave
        // the button disabled while the agreement box is unticked.
        val enableLoginButton = (ValidatorUtils.isMobile(username) && isPasswordValid(password) && binding.layoutAgreement.cbAgreement.isChecked)
        binding.btnLogin.isEnabled = enableLoginButton
    }

    private fun isPasswordValid(password: String?): Boolean {
        if (password.isNullOrBlank()) return false
        // Accepts lengths 6 to 12. For example, "abcde" (5) fails, 12 characters pass and 13 fail.
        // Blank input fails even at a valid length, such as six spaces.
        return password.length in 6 until 13
    }

    private fun onLoginClick(view: View) {
        val username = ViewUtil.getEditTextString(binding.etUsername)
        val password = ViewUtil.getEditTextString(binding.etPassword)
        // Sends the field contents as read. The button is enabled only after the last check
        // passed.
        loginViewModel.loginWithPassword("", username, password)
    }

    private fun onRegisterClick(view: View) {
        openRegisterPage()
    }

    private fun onSwitchPageClick(view: View) {
        openPageFragment()
    }

    private fun onServiceClick(view: View) {
        openAccountPage()
    }

    private fun onForgotPasswordClick(view: View) {
        // The forgot-password link starts a guest login rather than a password reset.
        loginViewModel.loginAsGuest()
    }

    private fun onAgreementCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateLoginButton()
    }

    /**
     * Its signature matches the button listener of TipDialog, so it can be passed by reference to
     * close the tip.
     */
    private fun dismissDialog(view: View?, dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss()
    }
}
