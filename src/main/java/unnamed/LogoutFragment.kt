/*
 * Account screen fragment. onCreateView inflates the view binding, labels the rows and wires the
 * clicks, and onViewCreated then fetches two view models. Tapping the detail row opens
 * AccountDetailFragment in ContentActivity. The exit row shows a two-button tip dialog whose
 * second button calls logout and clears the stored login info. The delete button shows a
 * ConfirmDialog that calls deleteAccount on confirm. The click handlers read userInfoViewModel
 * only when tapped, so they rely on onViewCreated having already run.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity

class LogoutFragment : Fragment() {

    private lateinit var binding: FragmentLogoutBinding

    private lateinit var userInfoViewModel: UserInfoViewModel

    private lateinit var viewModel: SmsCodeViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLogoutBinding.inflate(inflater, container, false)
        binding.apply {
            topBar.titleText.setText(ResourceIds.accountPageTitle)
            itemAccountDetail.labelText.setText(ResourceIds.accountDetailLabel)
            itemExitLogin.labelText.setText(ResourceIds.exitLoginLabel)
        }
        bindClickListeners()
        // Back in the top bar closes the hosting activity rather than popping the fragment.
        binding.topBar.backButton.setOnClickListener { activity?.finish() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment, so they live only as long as it does.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        viewModel = ViewModelProvider(this).get(SmsCodeViewModel::class.java)
    }

    private fun bindClickListeners() {
        binding.apply {
            itemAccountDetail.root.setOnClickListener { openDetailPage(it) }
            itemExitLogin.root.setOnClickListener { onExitClick(it) }
            deleteAccountButton.setOnClickListener { showConfirmDialog() }
        }
    }

    private fun openDetailPage(view: View) {
        // The bundle carries key_type set to 1.
        ContentActivity.A(requireContext(), AccountDetailFragment::class.java.canonicalName,
            Bundle().apply { putInt("key_type", 1) })
    }

    private fun onExitClick(view: View) {
        showExitDialog()
    }

    private fun showExitDialog() {
        TipDialog.TipBuilder("exit_login")
            .setCancelable2(true)
            .setButton1Text(getString(ResourceIds.exitLoginButton1Text))
            .setButton2Text(getString(ResourceIds.exitLoginButton2Text))
            .setMessage(getString(ResourceIds.exitLoginMessage))
            .setTitle(getString(ResourceIds.exitLoginTitle))
            .setButton1Listener { view, dialog ->
                dialog?.dismissAllowingStateLoss()
            }
            .setButton2Listener { view, dialog ->
                dialog?.dismissAllowingStateLoss()
                // The dialog is dismissed first, then the view model logout runs before the stored
                // login info is cleared.
                userInfoViewModel.logout()
                HealthApplication.getInstance().getLoginManager().clearLoginInfo()
            }
            .build().show(childFragmentManager, "exit_login")
    }

    private fun showConfirmDialog() {
        ConfirmDialog().apply {
            setCallback(object : ConfirmDialog.Callback {
                override fun onConfirm() {
                    // Only confirm triggers deleteAccount; both paths dismiss the dialog.
                    userInfoViewModel.deleteAccount()
                    dismiss()
                }

                override fun onCancel() {
                    dismiss()
                }
            })
        }.show(childFragmentManager, ConfirmDialog::class.java.canonicalName)
    }
}
