package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity

/**
 * The SMS-code login page the login screen switches to: mobile number, a code sent by SMS
 * (SmsCodeViewModel, 60 s between sends), then LoginViewModel.loginWithSms.
 */
class PageFragment : BaseFragment() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var smsCodeViewModel: SmsCodeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sms_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        smsCodeViewModel = ViewModelProvider(this)[SmsCodeViewModel::class.java]
        val mobileEdit = view.findViewById<EditText>(R.id.et_sms_mobile)
        val codeEdit = view.findViewById<EditText>(R.id.et_sms_code)
        val sendButton = view.findViewById<Button>(R.id.btn_send_sms)
        view.findViewById<TextView>(R.id.tv_page_title).setText(R.string.login_switch_page)
        // Back returns to the password login below this page.
        view.findViewById<View>(R.id.tv_page_back).setOnClickListener { parentFragmentManager.popBackStack() }
        sendButton.setOnClickListener {
            val mobile = ViewUtil.getEditTextString(mobileEdit)
            if (ValidatorUtils.isMobile(mobile)) smsCodeViewModel.requestVerificationCode("", mobile)
            else ToastHelper.showToast(requireContext(), R.string.phone_invalid_tip)
        }
        smsCodeViewModel.state.observe(viewLifecycleOwner) {
            // 1 counts down; any other status lets a code be sent again.
            sendButton.isEnabled = it.status != 1 && it.status != 2
            sendButton.text = if (it.status == 1) getString(R.string.seconds_format, "${it.seconds}s") else getString(R.string.send_sms)
        }
        view.findViewById<View>(R.id.btn_sms_login).setOnClickListener {
            loginViewModel.loginWithSms("", ViewUtil.getEditTextString(mobileEdit), ViewUtil.getEditTextString(codeEdit))
        }
        loginViewModel.loginState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Idle -> ImageLoader.navigateToHome(requireActivity())
                is UiState.Error -> ToastHelper.showToast(requireContext(), state.message)
                is UiState.Done -> {
                    // A first login opens the router's first-login page, as the password login does.
                    AppSettings.getActivityRouter()?.otaActivity?.let { ContentActivity.start(requireContext(), it.canonicalName) }
                    activity?.finish()
                }
                else -> {}
            }
        }
    }
}
